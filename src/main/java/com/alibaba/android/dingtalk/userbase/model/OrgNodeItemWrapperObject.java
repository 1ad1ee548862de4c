/*
 * Holds one page of organization node items converted from the IDL list model, along with the
 * paging state needed to ask for the next page. Either fromIDLModel or fromIDLModelNoNodeIList
 * fills the wrapper. They copy size, offset and the server cursor, and set a private flag that
 * records whether a cursor was sent. getNextCursor reads those fields to pick the next start
 * position. Its choice between the server cursor and offset + size also depends on a cloud-setting
 * switch read at call time, so the same wrapper can give different results if the setting changes
 * between calls.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ug;

public class OrgNodeItemWrapperObject implements Serializable {
    private static final long serialVersionUID = -2462247555735865302L;
    @Expose
    public boolean hasMore;
    @Expose
    public List<OrgNodeItemObject> orgNodeItemObjectList;
    @Expose
    public int size;
    @Expose
    public int offset;
    @Expose
    public int totalCount; // 搜索总数
    @Expose
    public List<String> realQueries; // 服务器实际搜索词
    @Expose
    public String showText; // 服务器搜索提示文案
    @Expose
    public String moreInput;
    @Expose
    public long orgId;
    /**
     * Null when the model carried no permission, because OrgPermissionObject.fromIdl returns null
     * for null input.
     */
    @Expose
    public OrgPermissionObject mPermissionObject;

    /**
     * Null when the model carried no union data, because OrgUnionObject.fromIdl returns null for
     * null input.
     */
    @Expose
    public OrgUnionObject mOrgUnionObject;

    @Expose
    public long nextCursorLong; // 分页 long 类型的 cursor

    @Expose
    public String nextCursor; // 分页 string 类型的 cursor

    @Expose
    public String logMap;

    private boolean enableNextCursor; // 服务器是否返回了 cursor


    /**
     * 获取下一页的起始位置
     */
    public static long getNextCursor(OrgNodeItemWrapperObject resultObject) {
        // A null result starts paging from 0. A server cursor is returned when present and cursor
        // paging is open; otherwise the return value is offset + size:
        // offset 40 with size 20 gives 60. The cloud setting only affects the isOpenNextCursor
        // flag checked below.
        if (resultObject == null) {
            return 0;
        } else {
            // 是否开启了游标分页
            boolean isOpenNextCursor = true;
            // 是否通过云设置开关开启的游标分页
            ug.a();
            // The switch value is fetched on every call rather than stored in the wrapper.
            String value = CloudSettingMemCache.getInstance()
                    .getValue("dt_feature_switch", "f_org_pager_use_cursor_as_start_index");
            // An empty or missing value keeps cursor paging open. So do "0" and any value that is
            // not "1", not a range and not a list, such as "5".
            if (!TextUtils.isEmpty(value)) {
                // Only the exact value "1" closes cursor paging outright, and that decision is
                // traced.
                if ("1".equals(value)) {
                    TraceUtils.trace("feature", null,
                            StringUtils.getAppendString(new String[]{"isFeatureOpen close, key:",
                            "f_org_pager_use_cursor_as_start_index", " value:", value, " default:", "true"}));
                    isOpenNextCursor = false;
                } else if (!"0".equals(value)) {
                    // 开关值可为区间 "start-end" 或列表 "a;b;c"，与 ug.b() 的值比较
                    if (value.contains("-")) {
                        // A range starts closed and opens only if it splits into exactly two
                        // integers and the current value lies between them inclusive. "3-7" with
                        // current 5 opens. "3-7" with current 8, "a-7" and "1-2-3" stay closed,
                        // and a current value of -1 never matches.
                        isOpenNextCursor = false;
                        String[] range = value.split("-");
                        if (range != null && range.length == 2 && ConvertVoUtil.isInteger(range[0])
                                && ConvertVoUtil.isInteger(range[1])) {
                            int start = ConvertVoUtil.toInteger(range[0]);
                            int end = ConvertVoUtil.toInteger(range[1]);
                            int current = ug.b();
                            if (current != -1 && start <= current && end >= current) {
                                isOpenNextCursor = true;
                            }
                        }
                        // The trace is written only when the range check leaves paging closed.
                        if (!isOpenNextCursor) {
                            TraceUtils.trace("feature", null,
                                    StringUtils.getAppendString(new String[]{"isFeatureOpen: key:",
                                    "f_org_pager_use_cursor_as_start_index", " value:", value, " default:", "true"}));
                        }
                    } else if (value.contains(";")) {
                        // The "-" test runs first, so "1-3;5" is handled as a range: its second
                        // part "3;5" is not an integer, so paging stays closed. In a pure list
                        // such as "2;5;9", current 5 opens paging; items that are not integers are
                        // skipped, and -1 never matches.
                        isOpenNextCursor = false;
                        String[] items = value.split(";");
                        if (items != null && items.length > 0) {
                            int current = ug.b();
                            if (current != -1) {
                                String currentValue = String.valueOf(current);
                                for (String item : items) {
                                    if (ConvertVoUtil.isInteger(item) && currentValue.equals(item)) {
                                        isOpenNextCursor = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isOpenNextCursor) {
                            TraceUtils.trace("feature", null,
                                    StringUtils.getAppendString(new String[]{"isFeatureOpen: key:",
                                    "f_org_pager_use_cursor_as_start_index", " value:", value, " default:", "true"}));
                        }
                    }
                }
            }
            // Both conditions are needed. A server cursor without the switch, or the switch
            // without a server cursor, falls back to offset + size.
            if (resultObject.enableNextCursor && isOpenNextCursor) {
                ContactInterface.a();
                return resultObject.nextCursorLong;
            }
            // The sum is computed in int and then widened to long for the return.
            return resultObject.offset + resultObject.size;
        }
    }


    /**
     * Builds a wrapper from the IDL list model, including its items. A null model yields a wrapper
     * with every field at its default and a null item list.
     */
    public static OrgNodeItemWrapperObject fromIDLModel(OrgNodeItemModelList wrapperModel) {
        OrgNodeItemWrapperObject orgNodeItemWrapperObject = new OrgNodeItemWrapperObject();
        if (wrapperModel != null) {
            if (wrapperModel.totalCount != null) {
                orgNodeItemWrapperObject.totalCount = wrapperModel.totalCount;
            } else {
                // idl 字段为 null 时置为 0
                orgNodeItemWrapperObject.totalCount = 0;
            }
            // The list is created before the items are read, so it is non-null even when the model
            // has no values.
            orgNodeItemWrapperObject.orgNodeItemObjectList = new ArrayList<OrgNodeItemObject>();
            orgNodeItemWrapperObject.size = ConvertVoUtil.convertInteger(wrapperModel.size);
            orgNodeItemWrapperObject.offset = ConvertVoUtil.convertInteger(wrapperModel.offset);
            orgNodeItemWrapperObject.orgId = ConvertVoUtil.convertLong(wrapperModel.orgId);
            if (wrapperModel.values != null) {
                for (OrgNodeItemModel orgNodeItemModel : wrapperModel.values) {
                    // Null entries are skipped, so the list can end up shorter than the model's
                    // values and than size.
                    if (orgNodeItemModel != null) {
                        orgNodeItemWrapperObject.orgNodeItemObjectList.add(OrgNodeItemObject.fromIdl(orgNodeItemModel));
                    }
                }
            }

            orgNodeItemWrapperObject.hasMore = ConvertVoUtil.convertBoolean(wrapperModel.hasMore);
            orgNodeItemWrapperObject.mPermissionObject = OrgPermissionObject.fromIdl(wrapperModel.permission);
            orgNodeItemWrapperObject.nextCursorLong = ConvertVoUtil.convertLong(wrapperModel.nextCursor);
            // 仅用来判断服务器是否返回了 cursor
            orgNodeItemWrapperObject.enableNextCursor = wrapperModel.nextCursor != null;
            orgNodeItemWrapperObject.logMap = wrapperModel.logMap;
            orgNodeItemWrapperObject.mOrgUnionObject = OrgUnionObject.fromIdl(wrapperModel.orgUnionModel);
        }
        return orgNodeItemWrapperObject;
    }

    /**
     * Same conversion as fromIDLModel except that wrapperModel.values is never read, so for a
     * non-null model orgNodeItemObjectList is always an empty list. Paging fields and the cursor
     * flag are still copied, so getNextCursor works on the result. Every other step matches
     * fromIDLModel line for line, so a mapping change in one usually belongs in the other.
     */
    public static OrgNodeItemWrapperObject fromIDLModelNoNodeIList(OrgNodeItemModelList wrapperModel) {
        OrgNodeItemWrapperObject orgNodeItemWrapperObject = new OrgNodeItemWrapperObject();
        if (wrapperModel != null) {
            if (wrapperModel.totalCount != null) {
                orgNodeItemWrapperObject.totalCount = wrapperModel.totalCount;
            } else {
                // idl 字段为 null 时置为 0
                orgNodeItemWrapperObject.totalCount = 0;
            }
            orgNodeItemWrapperObject.orgNodeItemObjectList = new ArrayList<OrgNodeItemObject>();
            orgNodeItemWrapperObject.size = ConvertVoUtil.convertInteger(wrapperModel.size);
            orgNodeItemWrapperObject.offset = ConvertVoUtil.convertInteger(wrapperModel.offset);
            orgNodeItemWrapperObject.orgId = ConvertVoUtil.convertLong(wrapperModel.orgId);

            orgNodeItemWrapperObject.hasMore = ConvertVoUtil.convertBoolean(wrapperModel.hasMore);
            orgNodeItemWrapperObject.mPermissionObject = OrgPermissionObject.fromIdl(wrapperModel.permission);
            orgNodeItemWrapperObject.nextCursorLong = ConvertVoUtil.convertLong(wrapperModel.nextCursor);
            // 仅用来判断服务器是否返回了 cursor
            orgNodeItemWrapperObject.enableNextCursor = wrapperModel.nextCursor != null;
            orgNodeItemWrapperObject.logMap = wrapperModel.logMap;
            orgNodeItemWrapperObject.mOrgUnionObject = OrgUnionObject.fromIdl(wrapperModel.orgUnionModel);
        }
        return orgNodeItemWrapperObject;
    }

}
