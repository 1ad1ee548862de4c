/*
 * Represents one node of an organization tree or search result (department, employee, label and
 * other kinds in NodeType) and converts it to and from OrgNodeItemModel. fromIdl and toIdl copy a
 * node plus its masterNodeList one level deep, building each child inline rather than by
 * recursion. A child therefore never gets its own masterNodeList entries, count, hitField or
 * label, and fromIdl also leaves child permission unset. searchCallbackMode, searchCredibility,
 * vDeptObject and fromSearchExtra are never touched by these converters.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertInteger;

public class OrgNodeItemObject implements Serializable {

    /**
     * Negative codes are editor variants and 1001 marks a locally created invite node; UNKNOWN's
     * Integer.MAX_VALUE is the fallback for codes with no constant.
     */
    public static enum NodeType {
        EDITOR_DEPT(-2),
        EDITOR_EMPLOYEE(-1),
        DEPT(0),
        EMPLOYEE(1),
        LABEL(3),// 职位
        ORGANIZATION(4),
        LOCAL_INVITE_MEMBER(1001),// 本地生成的邀请他人入职的选人节点
        UNKNOWN(Integer.MAX_VALUE);

        NodeType(int type){
            this.type = type;
        }

        private int type;

        /**
         * Linear scan; a code with no constant, such as 2, gives UNKNOWN.
         */
        public static NodeType fromValue(int value) {
            for( NodeType nodeType : NodeType.values()){
                if( nodeType.type == value){
                    return nodeType;
                }
            }
            return UNKNOWN;
        }

        /**
         * Since every constant has a distinct code, the loop returns the given constant's own
         * code, for example EMPLOYEE gives 1; null gives UNKNOWN's Integer.MAX_VALUE.
         */
        public static int toValue(NodeType nodeType){
            if( null != nodeType) {
                for (NodeType value : NodeType.values()){
                    if (value.type == nodeType.type){
                        return value.type;
                    }
                }
                return UNKNOWN.type;
            }
            return UNKNOWN.type;
        }
    }
    /**
     * Defaults to "fuzzy" on each new node; the converters neither read nor write it.
     */
    @Expose
    public String searchCallbackMode = "fuzzy";
    @Expose
    public NodeType nodeType;
    @Expose
    public OrgDeptObject deptObject;
    @Expose
    public OrgEmployeeObject employeeObject;
    @Expose
    public double searchCredibility;
    @Expose
    public List<OrgNodeItemObject> masterNodeList;
    @Expose
    public OrgPermissionObject permission;
    @Expose
    public OrgDeptObject vDeptObject;
    /**
     * 从好友搜索结果返回的自定义内容
     */
    @Expose
    public Serializable fromSearchExtra;

    @Expose
    public int count;

    @Expose
    public String hitField;

    @Expose
    public LabelObject labelObject;

    @Expose
    public UserProfileObject userProfileObject;

    /**
     * Returns null for a null model. Employee and dept conversions run even when those model
     * fields are null, so their result depends on OrgEmployeeObject and OrgDeptObject.
     */
    public static OrgNodeItemObject fromIdl(OrgNodeItemModel model) {
        OrgNodeItemObject object = null;
        if (model != null) {
            object = new OrgNodeItemObject();
            object.nodeType = NodeType.fromValue(convertInteger(model.nodeType));
            object.employeeObject = new OrgEmployeeObject().fromIDLModel(model.employee);
            object.deptObject = new OrgDeptObject().fromIDLModel(model.dept);
            // Always non-null afterwards; it stays empty when the model has no master nodes.
            object.masterNodeList = new ArrayList<>();
            if(model.masterNodeList != null) {
                for (OrgNodeItemModel itemModel : model.masterNodeList) {
                    if (itemModel != null) {
                        // Each child gets type, employee, dept, user profile and an empty
                        // masterNodeList. Its permission, count, hitField and label are left at
                        // their defaults.
                        OrgNodeItemObject itemObject = new OrgNodeItemObject();
                        itemObject.nodeType = NodeType.fromValue(convertInteger(itemModel.nodeType));
                        itemObject.employeeObject = new OrgEmployeeObject().fromIDLModel(itemModel.employee);
                        itemObject.deptObject = new OrgDeptObject().fromIDLModel(itemModel.dept);
                        itemObject.masterNodeList = new ArrayList<>();
                        itemObject.userProfileObject = UserProfileObject.fromIDLModel(itemModel.userProfile);
                        object.masterNodeList.add(itemObject);
                    }
                }
            }
            // permission, userProfileObject and labelObject are set only when the model has them,
            // otherwise they stay null.
            if (model.permission != null) {
                object.permission = OrgPermissionObject.fromIdl(model.permission);
            }
            if (model.userProfile != null) {
                object.userProfileObject = UserProfileObject.fromIDLModel(model.userProfile);
            }
            object.count = convertInteger(model.count);
            object.hitField = model.hitField;
            if (model.label!= null){
                object.labelObject = LabelObject.fromIDLModel(model.label);
            }
        }
        return object;
    }

    /**
     * Returns null for a null list and an empty list for an empty one; null elements are dropped
     * because fromIdl returns null for them.
     */
    public static List<OrgNodeItemObject> fromIdl(List<OrgNodeItemModel> list) {
        List<OrgNodeItemObject> objectList = null;
        if (list != null) {
            objectList = new ArrayList<>();
            for (OrgNodeItemModel model : list) {
                OrgNodeItemObject object = fromIdl( model);
                if (object != null) {
                    objectList.add(object);
                }
            }
        }
        return objectList;
    }

    /**
     * Returns null for a null object. Employee and permission are converted unconditionally, while
     * dept, userProfile and label are set only when present.
     */
    public static OrgNodeItemModel toIdl(OrgNodeItemObject object) {
        OrgNodeItemModel item = null;
        if (object != null) {
            item = new OrgNodeItemModel();
            item.nodeType = NodeType.toValue(object.nodeType);
            if (object.deptObject != null) {
                item.dept = object.deptObject.toIDLModel();
            }
            item.employee = new OrgEmployeeObject().toIDLFromObject(object.employeeObject);
            item.permission = OrgPermissionObject.toIdl(object.permission);
            if (object.userProfileObject != null) {
                item.userProfile = object.userProfileObject.toIDLModel();
            }
            // Always sent as a non-null list, empty when the object has no master nodes.
            item.masterNodeList = new ArrayList<>();
            if(object.masterNodeList != null) {
                for (OrgNodeItemObject itemObject : object.masterNodeList) {
                    if (itemObject != null) {
                        // The child model gets type, dept, employee, permission and user profile;
                        // its masterNodeList, count, hitField and label stay unset.
                        OrgNodeItemModel itemModel = new OrgNodeItemModel();
                        itemModel.nodeType = NodeType.toValue(itemObject.nodeType);
                        if (itemObject.deptObject != null) {
                            itemModel.dept = itemObject.deptObject.toIDLModel();
                        }
                        itemModel.employee = new OrgEmployeeObject().toIDLFromObject(itemObject.employeeObject);
                        itemModel.permission = OrgPermissionObject.toIdl(itemObject.permission);
                        if (itemObject.userProfileObject != null) {
                            itemModel.userProfile = itemObject.userProfileObject.toIDLModel();
                        }
                        item.masterNodeList.add(itemModel);
                    }
                }
            }
            item.count = object.count;
            item.hitField = object.hitField;
            if (object.labelObject!= null){
                item.label = LabelObject.toIDLModel(object.labelObject);
            }
        }
        return item;
    }

    private static final long serialVersionUID = 6135499455040005683L;
}
