package com.zalmefen.ad.pojo;

/**
 * The VIP offer shown on an ad (skip ads with VIP): its text, the page it opens and the tags the
 * analytics report.
 */
public class VipTips {
    public String label;
    public String link;
    public String tag;
    public String scm;
}
