/*
 * Deprecated holder of the counts dingTimes and callMins plus userRightsLevel, filled from
 * UserOverageModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserOverageModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class UserOverageObject implements Serializable {
    private static final long serialVersionUID = -7954254475012864798L;
    @Expose
    public int dingTimes = 0;
    @Expose
    public long callMins = 0;
    @Expose
    public int userRightsLevel = -1;

    /**
     * Never returns null: a null model yields the field defaults 0, 0 and -1, while a non-null
     * model overwrites all three with the ConvertVoUtil results.
     */
    public static UserOverageObject fromIdl(UserOverageModel ido) {
        UserOverageObject vo = new UserOverageObject();
        if (ido != null) {
            vo.dingTimes = ConvertVoUtil.convertInteger(ido.dingTimes);
            vo.callMins = ConvertVoUtil.convertLong(ido.callMins);
            vo.userRightsLevel = ConvertVoUtil.convertInteger(ido.userRightsLevel);
        }
        return vo;
    }
}
