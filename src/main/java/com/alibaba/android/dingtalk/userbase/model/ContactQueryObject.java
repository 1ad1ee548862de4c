/*
 * Carries contact search parameters: scope, follower and label filters, keyword, paging offset and
 * size, organization name and previous scene. toIDLModel copies them field for field into the
 * ContactQueryModel used on the IDL side.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.ContactQueryModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ContactQueryObject implements Serializable {

    private static final long serialVersionUID = -4908426587547990999L;

    @Expose
    public int scope;

    @Expose
    public List<String> followerStaffIds;

    @Expose
    public List<Long> labelIds;

    @Expose
    public String keyword;

    @Expose
    public int offset;

    @Expose
    public int size;

    @Expose
    public String accurateOrgName;
    
    @Expose
    public int prevScene;

    /**
     * Returns null for a null input, and otherwise fills a new model with every field. The two
     * lists are assigned, not copied, so the model and this object share the same list instances
     * and a later change to one shows in the other.
     */
    public static ContactQueryModel toIDLModel(ContactQueryObject contactQueryObject){

        ContactQueryModel contactQueryModel = null;
        if(contactQueryObject != null){
            contactQueryModel = new ContactQueryModel();
            contactQueryModel.scope = contactQueryObject.scope;
            contactQueryModel.followerStaffIds = contactQueryObject.followerStaffIds;
            contactQueryModel.labelIds = contactQueryObject.labelIds;
            contactQueryModel.keyword = contactQueryObject.keyword;
            contactQueryModel.offset = contactQueryObject.offset;
            contactQueryModel.size = contactQueryObject.size;
            contactQueryModel.accurateOrgName = contactQueryObject.accurateOrgName;
            contactQueryModel.prevScene = contactQueryObject.prevScene;
        }

        return contactQueryModel;
    }
}
