/*
 * Wraps one page of simple card users together with paging data (hasMore, offset, total). It is
 * built from CardSimpleUserResultModel by converting each user through
 * CardSimpleUserObject.fromIdl. Only the inbound direction exists.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardSimpleUserModel;
import com.alibaba.android.dingtalk.userbase.idl.namecard.CardSimpleUserResultModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @see CardSimpleUserResultModel
 */
public class CardSimpleUserResultObject implements Serializable {
    private static final long serialVersionUID = -986854363021773782L;
    @Expose
    public boolean hasMore;
    @Expose
    public long offset;
    @Expose
    public int total;
    /**
     * fromIdl leaves this null, never empty, when the model has no users, so readers must
     * null-check it.
     */
    @Expose
    public List<CardSimpleUserObject> userList;

    /**
     * Returns null for a null model; the paging fields go through ConvertVoUtil.
     */
    public static CardSimpleUserResultObject fromIdl(CardSimpleUserResultModel idl){
        CardSimpleUserResultObject vo=null;
        if(idl!=null){
            vo=new CardSimpleUserResultObject();
            vo.hasMore= ConvertVoUtil.convertBoolean(idl.hasMore);
            vo.offset=ConvertVoUtil.convertLong(idl.offset);
            vo.total=ConvertVoUtil.convertInteger(idl.total);
            // A null entry in the model's list becomes a null element here, because
            // CardSimpleUserObject.fromIdl returns null for null input.
            if(idl.userList!=null&&idl.userList.size()>0){
                vo.userList=new ArrayList<>();
                for(CardSimpleUserModel card:idl.userList){
                    vo.userList.add(CardSimpleUserObject.fromIdl(card));
                }
            }
        }
        return vo;
    }
}
