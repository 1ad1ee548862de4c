/*
 * Holds one incoming request as public Serializable fields: shared ones first, then fields that
 * the inline notes mark as used only by friend requests or only by organization join requests.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class NewRequestObject implements Serializable {

    private static final long serialVersionUID = -1645884268588738363L;

    /**
     * Every field starts at zero, false or null, so readers must treat those values as unset.
     */
    public long id = 0L;

    public int status = 0;

    public UserProfileObject userProfileObject = null;

    public String remark = null;

    public boolean isRead = false;

    /**
     * 以下字段只在好友请求中出现
     */
    public String mobile = null;

    public String userName = null;

    /**
     * 以下字段只在组织侧入请求中出现
     */
    public long orgId = 0L;

    public String orgName = null;

    public OrgApplyObject orgApplyObject = null;

    /**
     * 是否能查看该好友的手机号
     */
    public boolean showMobile = false;
    /**
     * 是否对方在设置里勾选了隐藏联系人页面上的关联手机和名片信息
     */
    public boolean isHideConnection = false;

    /**
     * 好友的名片信息
     */
    public CardProfileObject card = null;

    private NewRequestObject(Builder builder) {
    }

    public static final class Builder {
    }
}
