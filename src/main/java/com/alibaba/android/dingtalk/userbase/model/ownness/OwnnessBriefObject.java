/*
 * Builds a serializable status summary from its IDL model. It copies the key, icon, status text
 * and emoji key, and derives the display type from the numeric type. fromIdls applies fromIdl
 * across a list.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

import com.alibaba.android.dingtalk.userbase.idl.ownness.OwnnessBriefModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OwnnessBriefObject implements Serializable {
    private static final long serialVersionUID = 791555126628402142L;
    public int type;
    /**
     * Starts at TYPE_DEFAULT so an object created directly, not through fromIdl, still has a
     * display type.
     */
    public OwnnessType showType = OwnnessType.TYPE_DEFAULT;
    public String uniqueKey;
    public String icon;
    public String status;
    public String emojiKey;

    public static OwnnessBriefObject fromIdl(OwnnessBriefModel idl) {
        if (idl == null) {
            return null;
        }

        OwnnessBriefObject idlObject = new OwnnessBriefObject();
        idlObject.type = ConvertVoUtil.convertInteger(idl.type);
        // Reads the int field already converted above, so it must stay after the type assignment.
        idlObject.showType = OwnnessType.valueOf(idlObject.type);
        idlObject.uniqueKey = idl.uniqueKey;
        idlObject.icon = idl.icon;
        idlObject.status = idl.status;
        idlObject.emojiKey = idl.emojiKey;
        return idlObject;
    }

    public static List<OwnnessBriefObject> fromIdls(List<OwnnessBriefModel> idlList) {
        // Returns a fresh empty list rather than null; null elements are skipped below.
        if (idlList == null || idlList.size() == 0) {
            return new ArrayList<>(0);
        }

        List<OwnnessBriefObject> objectList = new ArrayList<>();
        for (OwnnessBriefModel idl : idlList) {
            OwnnessBriefObject object = fromIdl(idl);
            if (object != null) {
                objectList.add(object);
            }
        }
        return objectList;
    }
}
