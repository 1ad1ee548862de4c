/*
 * Holds the three strings of a VIP error message, a tip, the text for a link and the link itself,
 * set once in the constructor and only read afterwards; it is Serializable so it can be written
 * with Java serialization.
 */
package com.youku.xadsdk.playerad.model;

import java.io.Serializable;

public class VipErrorInfo implements Serializable {

    private String mTips;
    private String mLinkTips;
    private String mLink;

    public VipErrorInfo(String tips, String linkTips, String link) {
        mTips = tips;
        mLinkTips = linkTips;
        mLink = link;
    }

    public String getTips() {
        return mTips;
    }

    public String getLinkTips() {
        return mLinkTips;
    }

    public String getLink() {
        return mLink;
    }


    @Override
    public String toString() {
        // Any null field is printed as the text null by String.format.
        return String.format("{VipErrorInfo: mTips = %s, mLinkTips = %s, mLink = %s}",
                mTips, mLinkTips, mLink);
    }
}
