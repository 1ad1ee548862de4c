/*
 * Collects the reply to a permission check: two LiveInfoModel values (liveInfo and preLiveInfo), a
 * list of PermissionInfo, five Boolean feature switches and a DegradeLiveParameter. decode stores
 * each one by its field id. Ids 1 to 7, 9 and 10 are used, so field id 8 falls to default and is
 * dropped like any unknown id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CheckLivePermissionRsp implements Marshal {

    @FieldId(1)
    public LiveInfoModel liveInfo;

    @FieldId(2)
    public List<PermissionInfo> permissionInfos;

    @FieldId(3)
    public Boolean isEnableHwCode;

    @FieldId(4)
    public Boolean isEnableHD;

    @FieldId(5)
    public Boolean isEnableHDBeauty;

    @FieldId(6)
    public Boolean isEnableMic;

    @FieldId(7)
    public Boolean isEnableSaveLive;

    @FieldId(9)
    public LiveInfoModel preLiveInfo;

    @FieldId(10)
    public DegradeLiveParameter degradeLiveParameter;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                liveInfo = (LiveInfoModel) value;
                return;
            case 2:
                // The cast is unchecked, so only the List type is tested at run time, and an
                // element of another type fails only when it is read as PermissionInfo.
                permissionInfos = (List<PermissionInfo>) value;
                return;
            case 3:
                // The switches are boxed Booleans, so a field that never arrives stays null, and
                // unboxing it throws NullPointerException.
                isEnableHwCode = (Boolean) value;
                return;
            case 4:
                isEnableHD = (Boolean) value;
                return;
            case 5:
                isEnableHDBeauty = (Boolean) value;
                return;
            case 6:
                isEnableMic = (Boolean) value;
                return;
            case 7:
                isEnableSaveLive = (Boolean) value;
                return;
            // There is no case 8; numbering jumps from 7 to 9 to match the FieldId values.
            case 9:
                preLiveInfo = (LiveInfoModel) value;
                return;
            case 10:
                degradeLiveParameter = (DegradeLiveParameter) value;
                return;
            default:
                return;
        }
    }
}
