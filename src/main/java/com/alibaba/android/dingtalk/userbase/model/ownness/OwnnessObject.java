package com.alibaba.android.dingtalk.userbase.model.ownness;

import com.alibaba.android.dingtalk.userbase.idl.ownness.AutoReplyTextModel;
import com.alibaba.android.dingtalk.userbase.idl.ownness.UserOwnnessModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AutoReplyTextObject;

public class OwnnessObject implements Serializable, Cloneable {
    private static final long serialVersionUID = -5131479224151793349L;

    public int type;
    public OwnnessType showType = OwnnessType.TYPE_DEFAULT;
    public String uniqueKey;
    public String icon;
    public String status;
    public long startTime;
    public long endTime;
    public boolean autoReply;
    public int bizUpdate;
    public List<AutoReplyTextObject> replyTextList;
    public OwnnessExtObject ext;
    public String emojiKey;

    public static OwnnessObject fromIdl(UserOwnnessModel idl) {
        if (idl == null) {
            return null;
        }

        OwnnessObject idlObject = new OwnnessObject();
        idlObject.uniqueKey = idl.uniqueKey;
        idlObject.type = ConvertVoUtil.convertInteger(idl.type);
        idlObject.showType = OwnnessType.valueOf(idlObject.type);
        idlObject.icon = idl.icon;
        idlObject.status = idl.status;
        idlObject.startTime = ConvertVoUtil.convertLong(idl.startTime);
        idlObject.endTime = ConvertVoUtil.convertLong(idl.endTime);
        idlObject.autoReply = ConvertVoUtil.convertInteger(idl.autoReply) != 0;
        idlObject.bizUpdate = ConvertVoUtil.convertInteger(idl.bizUpdate);
        List<AutoReplyTextModel> idlList = idl.replyTextList;
        if (idlList == null || idlList.size() == 0) {
            idlObject.replyTextList = new ArrayList<>(0);
        } else {
            List<AutoReplyTextObject> objectList = new ArrayList<>();
            for (AutoReplyTextModel idlItem : idlList) {
                AutoReplyTextObject object = AutoReplyTextObject.fromIdl(idlItem);
                if (object != null) {
                    objectList.add(object);
                }
            }
            idlObject.replyTextList = objectList;
        }
        idlObject.ext = JSON.parseObject(idl.extension, OwnnessExtObject.class);
        if (null != idlObject.ext) {
            if (!Lists.isNullOrEmpty(idlObject.ext.durationConfig)) {
                Collections.sort(idlObject.ext.durationConfig);
            }
        }
        idlObject.emojiKey = idl.emojiKey;
        return idlObject;
    }

    public static List<OwnnessObject> fromIdls(List<UserOwnnessModel> idlList) {
        if (idlList == null || idlList.size() == 0) {
            return new ArrayList<>();
        }

        List<OwnnessObject> objectList = new ArrayList<>();
        for (UserOwnnessModel idl : idlList) {
            OwnnessObject object = fromIdl(idl);
            if (object != null) {
                objectList.add(object);
            }
        }
        return objectList;
    }

    public static UserOwnnessModel toIdl(OwnnessObject object) {
        if (object == null) {
            return null;
        }

        UserOwnnessModel idlObject = new UserOwnnessModel();
        idlObject.uniqueKey = object.uniqueKey;
        idlObject.type = object.type;
        idlObject.icon = object.icon;
        idlObject.status = object.status;
        idlObject.startTime = object.startTime == 0 ? null : object.startTime;
        idlObject.endTime = object.endTime == 0 ? null : object.endTime;
        idlObject.autoReply = object.autoReply ? 1 : 0;
        idlObject.bizUpdate = object.bizUpdate;
        List<AutoReplyTextObject> objectList = object.replyTextList;
        if (objectList == null || objectList.size() == 0) {
            idlObject.replyTextList = new ArrayList<>(0);
        } else {
            List<AutoReplyTextModel> idlList = new ArrayList<>();
            for (AutoReplyTextObject item : objectList) {
                AutoReplyTextModel idl;
                if (item == null) {
                    idl = null;
                } else {
                    idl = new AutoReplyTextModel();
                    idl.id = item.id;
                    HashMap map = new HashMap<>();
                    // nicknames mentioned in the text are replaced by user ids
                    idl.text = IMInterface.getInterfaceImpl()
                            .transformNickTextToUidText(item.text == null ? "" : String.valueOf(item.text), item.atOpenIds, map, '\u0007');
                    idl.isSelected = item.isSelected ? 1 : 0;
                    idl.isTemplate = item.isTemplate ? 1 : 0;
                    idl.atOpenIds = AutoReplyTextObject.toAtOpenIds(item.atOpenIds);
                }
                if (idl != null) {
                    idlList.add(idl);
                }
            }
            idlObject.replyTextList = idlList;
        }
        if (object.ext != null) {
            idlObject.extension = JSON.toJSONString(object.ext);
        }
        idlObject.emojiKey = object.emojiKey;
        return idlObject;
    }

    public boolean hasDuration() {
        return showType == OwnnessType.TYPE_IN_MEETING || showType == OwnnessType.TYPE_IN_FOCUS;
    }

    @Override
    public OwnnessObject clone() {
        OwnnessObject obj = null;
        try {
            obj = (OwnnessObject) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            if (replyTextList != null) {
                obj.replyTextList = new ArrayList<>();
                for (AutoReplyTextObject text : replyTextList) {
                    obj.replyTextList.add(text == null ? null : text.clone());
                }
            }
            if (ext != null) {
                obj.ext = ext.clone();
            }
        }
        return obj;
    }
}
