/*
 * Represents a department tree node with its child departments and members, and converts whole
 * trees between object and IDL model forms. The single-node converters recurse through subDepts,
 * so one call converts the entire subtree, while member conversion is delegated to
 * OrgMemberObject. The list converters wrap the single-node ones for a list of roots.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptNodeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgDeptNodeObject implements Serializable {

    private static final long serialVersionUID = -6494430261709782531L;

    @Expose
    public long id;

    @Expose
    public String name;

    @Expose
    public List<OrgDeptNodeObject> subDepts;

    @Expose
    public List<OrgMemberObject> members;

    /**
     * A null model returns null. Recursion depth equals the tree depth, with one call per non-null
     * node.
     */
    public static OrgDeptNodeObject fromIDLModel(OrgDeptNodeModel model) {
        if (model == null) {
            return null;
        }
        OrgDeptNodeObject object = new OrgDeptNodeObject();
        object.id = ConvertVoUtil.convertLong(model.id);
        object.name = model.name;
        // subDepts and members stay null when the model's lists are null, but become empty lists
        // when those lists are empty, so callers can tell absent from empty.
        if (model.subDepts != null) {
            object.subDepts = new ArrayList<>();
            for (OrgDeptNodeModel subDeptModel : model.subDepts) {
                // Null children are skipped, so the output list may be shorter than the input; for
                // example [A, null, B] gives [A', B'].
                if (subDeptModel == null) {
                    continue;
                }
                OrgDeptNodeObject subDeptObject = fromIDLModel(subDeptModel);
                object.subDepts.add(subDeptObject);
            }
        }
        // Members follow the same rules: a null list stays null and null entries are skipped.
        if (model.members != null) {
            object.members = new ArrayList<>();
            for (OrgMemberModel memberModel : model.members) {
                if (memberModel == null) {
                    continue;
                }
                OrgMemberObject memberObject = OrgMemberObject.fromIDLModel(memberModel);
                object.members.add(memberObject);
            }
        }
        return object;
    }

    /**
     * Skips null entries and returns null only for a null input list.
     */
    public static List<OrgDeptNodeObject> fromIDLModelList(List<OrgDeptNodeModel> modelList) {
        if (modelList == null) {
            return null;
        }
        List<OrgDeptNodeObject> list = new ArrayList<>();
        for (OrgDeptNodeModel model : modelList) {
            if (model == null) {
                continue;
            }
            OrgDeptNodeObject object = fromIDLModel(model);
            list.add(object);
        }
        return list;
    }
    
    /**
     * Inverse of fromIDLModel with the same rules: null lists stay null, null children and members
     * are dropped, and subtrees convert recursively.
     */
    public static OrgDeptNodeModel toIDLModel(OrgDeptNodeObject object) {
        if (object == null) {
            return null;
        }
        OrgDeptNodeModel model = new OrgDeptNodeModel();
        model.id = object.id;
        model.name = object.name;
        if (object.subDepts != null) {
            model.subDepts = new ArrayList<>();
            for (OrgDeptNodeObject subDeptObject : object.subDepts) {
                if (subDeptObject == null) {
                    continue;
                }
                OrgDeptNodeModel  subDeptModel = toIDLModel(subDeptObject);
                model.subDepts.add(subDeptModel);
            }
        }
        if (object.members != null) {
            model.members = new ArrayList<>();
            for (OrgMemberObject memberObject : object.members) {
                if (memberObject == null) {
                    continue;
                }
                OrgMemberModel memberModel = OrgMemberObject.toIDLModel(memberObject);
                model.members.add(memberModel);
            }
        }
        return model;
    }
    
    /**
     * Like fromIDLModelList in reverse: a null input gives null and null entries are dropped.
     */
    public static List<OrgDeptNodeModel> toIDLModelList(List<OrgDeptNodeObject> objectList) {
        if (objectList == null) {
            return null;
        }
        List<OrgDeptNodeModel> list = new ArrayList<>();
        for (OrgDeptNodeObject orgDeptNodeObject : objectList) {
            if (orgDeptNodeObject == null) {
                continue;
            }
            OrgDeptNodeModel orgDeptNodeModel = toIDLModel(orgDeptNodeObject);
            list.add(orgDeptNodeModel);
        }
        return list;
    }
}
