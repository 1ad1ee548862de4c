/*
 * Converts anchor entries between the IDL model and a serializable client object that holds only a
 * numeric id, either one item at a time or over whole lists. The list overloads call the
 * single-item methods and drop any null result. A null entry in the input list is therefore
 * skipped rather than copied, and the output can be shorter than the input.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.AnchorModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CodecUtils;

public class AnchorObject implements Serializable {
    private static final long serialVersionUID = -2111455168304220185L;
    public long id;

    public static AnchorObject fromIdl(AnchorModel source) {
        if (source == null) {
            return null;
        }
        AnchorObject res = new AnchorObject();
        res.id = CodecUtils.unboxLong(source.id);
        return res;
    }

    public static List<AnchorObject> fromIdl(List<AnchorModel> sources) {
        if (sources == null) {
            return null;
        }
        // The list is presized to the input length. A null input list returns null rather than an
        // empty list.
        List<AnchorObject> res = new ArrayList<AnchorObject>(sources.size());
        for (AnchorModel model: sources) {
            AnchorObject vo = fromIdl(model);
            if (vo != null) {
                res.add(vo);
            }
        }
        return res;
    }

    public static AnchorModel toIdl(AnchorObject source) {
        if (source == null) {
            return null;
        }
        AnchorModel res = new AnchorModel();
        res.id = source.id;
        return res;
    }

    public static List<AnchorModel> toIdl(List<AnchorObject> sources) {
        if (sources == null) {
            return null;
        }
        List<AnchorModel> res = new ArrayList<AnchorModel>(sources.size());
        for (AnchorObject object: sources) {
            AnchorModel model = toIdl(object);
            if (model != null) {
                res.add(model);
            }
        }
        return res;
    }
}
