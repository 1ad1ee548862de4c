/*
 * Describes one team size option with an id, display text and member limit. It can be built
 * directly with the three-argument constructor or converted from and to TeamScaleModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.TeamScaleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TeamScaleObject implements Serializable{
    public TeamScaleObject(){

    }
    public TeamScaleObject(int id, String text, int memberLimit){
        this.id = id;
        this.text = text;
        this.memberLimit = memberLimit;
    }
    @Expose public int id;
    @Expose public String text;
    @Expose public int memberLimit;

    /**
     * Returns null for a null model; otherwise reads the boxed id and limit through ConvertVoUtil
     * into the int fields.
     */
    public static TeamScaleObject fromIDLModel(TeamScaleModel model){
        if(model == null){
            return null;
        }
        TeamScaleObject object = new TeamScaleObject();
        object.id = ConvertVoUtil.convertInteger(model.id);
        object.text = model.text;
        object.memberLimit = ConvertVoUtil.convertInteger(model.memberLimit);
        return object;
    }

    /**
     * Instance method, so it needs a non-null object; it copies the three fields without any
     * checks.
     */
    public TeamScaleModel toIDLModel(){
        TeamScaleModel model = new TeamScaleModel();
        model.id = this.id;
        model.text = this.text;
        model.memberLimit = this.memberLimit;
        return model;
    }
}
