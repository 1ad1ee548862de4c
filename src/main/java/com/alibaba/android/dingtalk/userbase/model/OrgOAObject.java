/*
 * Copies an organization OA entry's title, url and icon media id between the IDL model and a
 * serializable object, in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganiztionOAModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgOAObject implements Serializable {
    private static final long serialVersionUID = 8319896249344610930L;
    @Expose
    public String title;
    @Expose
    public String url;

    @Expose
    public String iconMediaId;

    /**
     * A null model gives an object whose three fields are null; the result itself is never null.
     */
    public static OrgOAObject fromIDLModel(OrganiztionOAModel organiztionOAModel){
        OrgOAObject orgOAObject = new OrgOAObject();
        if (organiztionOAModel != null){
            orgOAObject.iconMediaId = organiztionOAModel.iconMediaId;
            orgOAObject.title = organiztionOAModel.title;
            orgOAObject.url = organiztionOAModel.url;
        }
        return orgOAObject;
    }

    /**
     * Mirror of fromIDLModel: a null object gives an empty model, never null.
     */
    public static OrganiztionOAModel toIDLModel(OrgOAObject orgOAObject){
        OrganiztionOAModel oaModel = new OrganiztionOAModel();
        if (orgOAObject != null){
            oaModel.iconMediaId = orgOAObject.iconMediaId;
            oaModel.title = orgOAObject.title;
            oaModel.url = orgOAObject.url;
        }
        return oaModel;
    }
}
