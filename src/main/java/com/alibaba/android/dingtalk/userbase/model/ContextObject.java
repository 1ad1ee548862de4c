/*
 * Converts a pair of identifiers, cid and cardToken, between this Gson-exposed object and
 * ContextModel in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.ContextModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ContextObject implements Serializable {

    @Expose
    public String cid ;

    @Expose
    public String cardToken ;

    /**
     * The model must not be null: its fields are read without a check, so null throws
     * NullPointerException.
     */
    public static ContextObject fromIdl(ContextModel contextModel){
        ContextObject contextObject = new ContextObject();
        contextObject.cid = contextModel.cid;
        contextObject.cardToken = contextModel.cardToken;
        return contextObject;
    }

    /**
     * Same precondition as fromIdl: a null argument throws NullPointerException at the first field
     * read.
     */
    public static ContextModel toIdl(ContextObject contextObject){
        ContextModel contextModel = new ContextModel();
        contextModel.cid = contextObject.cid;
        contextModel.cardToken = contextObject.cardToken;
        return contextModel;
    }
}
