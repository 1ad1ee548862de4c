package com.youku.ups.model;

/**
 * What the anti-theft log reports about the latest play-info request.
 */
public class UtAntiTheaftBean {
    public String psid;
    public String upsClientNetip;
    public String ckey;
    public String vid;
    public int log_type;
    public String ccode;
    public String uid;
    public int vip;
    public String utid;
    public boolean isCkeyError;
    public String ckeyErrorMsg;
}
