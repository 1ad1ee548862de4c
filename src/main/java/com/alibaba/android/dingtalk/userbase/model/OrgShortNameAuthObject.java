/*
 * Converts the short-name authorization model into a serializable object, turning the boxed status
 * into an int.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;

public class OrgShortNameAuthObject implements Serializable{

    private static final long serialVersionUID = 3481212968004698874L;

    public int authStatus;

    public String authUrl;

    /**
     * Returns null for a null model, so callers must check before reading authStatus or authUrl.
     */
    public static OrgShortNameAuthObject fromIDLModel(OrgShortNameAuthModel auth){
        OrgShortNameAuthObject authObject = null;
        if(auth == null){
            return authObject;
        }
        authObject = new OrgShortNameAuthObject();
        authObject.authStatus = ConvertVoUtil.convertInteger(auth.authStatus);
        authObject.authUrl = auth.authUrl;
        return authObject;
    }

}
