/*
 * Holds five switches that control which parts of a user's card a stranger may see, mirrored
 * one-to-one with CardSettingModel. fromIdl reads each flag through ConvertVoUtil.convertBoolean,
 * and toIdl writes the primitives straight back. Both methods must list the same fields, or a flag
 * silently falls back to false after a round trip.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardSettingModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardSettingObject implements Serializable {
    private static final long serialVersionUID = -2468395322713986817L;
    @Expose
    public boolean mobileVisiableForStranger;
    @Expose
    public boolean orgVisiableForStranger;
    @Expose
    public boolean titleVisiableForStranger;
    @Expose
    public boolean emailVisiableForStranger;
    @Expose
    public boolean addressVisiableForStranger;

    /**
     * Returns null for a null model rather than an all-false object, so callers can tell "no
     * setting received" apart from "everything hidden".
     */
    public static CardSettingObject fromIdl(CardSettingModel idl){
        CardSettingObject vo = null;
        if(idl != null){
            vo = new CardSettingObject();
            vo.mobileVisiableForStranger = ConvertVoUtil.convertBoolean(idl.mobileVisiableForStranger);
            vo.orgVisiableForStranger = ConvertVoUtil.convertBoolean(idl.orgVisiableForStranger);
            vo.titleVisiableForStranger = ConvertVoUtil.convertBoolean(idl.titleVisiableForStranger);
            vo.emailVisiableForStranger = ConvertVoUtil.convertBoolean(idl.emailVisiableForStranger);
            vo.addressVisiableForStranger = ConvertVoUtil.convertBoolean(idl.addressVisiableForStranger);
        }
        return vo;
    }

    /**
     * Builds a fresh model on each call and copies all five flags, including those that are false.
     */
    public CardSettingModel toIdl(){
        CardSettingModel idl = new CardSettingModel();
        idl.mobileVisiableForStranger = this.mobileVisiableForStranger;
        idl.orgVisiableForStranger = this.orgVisiableForStranger;
        idl.titleVisiableForStranger = this.titleVisiableForStranger;
        idl.emailVisiableForStranger = this.emailVisiableForStranger;
        idl.addressVisiableForStranger = this.addressVisiableForStranger;
        return idl;
    }
}
