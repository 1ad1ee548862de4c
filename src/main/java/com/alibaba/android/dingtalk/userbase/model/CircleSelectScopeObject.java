/*
 * Holds a selection scope for a circle, made of a type code plus a raw tag list and a raw uid
 * list, and exposes the lists in typed form through two getters.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalkbase.utils.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleSelectScopeObject implements Serializable {
    private static final long serialVersionUID = -3912844026862245725L;
    public int type;
    public List tagList;
    public List<UidItem> uidList;

    /**
     * Returns null, not an empty list, when uidList is null or empty, so callers must check for
     * null. Null items are skipped.
     */
    public List<Long> getUidList() {
        if (Lists.isNullOrEmpty(uidList)) {
            return null;
        }

        List<Long> tagList = new ArrayList<>();
        for (UidItem model : uidList) {
            if (model != null) {
                tagList.add(0L);
            }
        }

        return tagList;
    }

    /**
     * Each non-null tag becomes its toString() text. For a raw list holding 7, null and "sales",
     * the result is ["7", "sales"]. Null or empty input gives null.
     */
    public List<String> getTagList() {
        if (Lists.isNullOrEmpty(tagList)) {
            return null;
        }

        List<String> tags = new ArrayList<>();
        for (Object tag : tagList) {
            if (tag != null) {
                tags.add(tag.toString());
            }
        }

        return tags;
    }

    public static final class UidItem{
    }
}
