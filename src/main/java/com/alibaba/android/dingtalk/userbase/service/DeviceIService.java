/*
 * Declares the asynchronous device calls: activation, bind permission requests and approval,
 * binding and unbinding, info and status lookups, listing, event reporting and renaming. Every
 * method returns void and delivers its outcome through a Callback2 whose type argument is the
 * payload, with Void where only success or failure comes back. All numeric parameters are boxed
 * types such as Integer and Long, so the language lets callers pass null for them.
 */
package com.alibaba.android.dingtalk.userbase.service;

import com.alibaba.android.dingtalk.userbase.idl.ActiveCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.ActiveDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.BindAndActiveModel;
import com.alibaba.android.dingtalk.userbase.idl.BindDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.BindPermissionResultModel;
import com.alibaba.android.dingtalk.userbase.idl.DeviceBindPermissionModel;
import com.alibaba.android.dingtalk.userbase.idl.DeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.DeviceStatusModel;
import com.alibaba.android.dingtalk.userbase.idl.ListDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import java.util.List;
import java.util.Map;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface DeviceIService extends IdlService {
    @NoAuth
    void active(String corpId, String deviceCode, String activeCode, Callback2<ActiveDeviceModel> callback);

    void agreeBindPermission(String corpId, String deviceCode, Long deviceId, String bindToken, String remark, Callback2<Void> callback);

    /**
     * This call and the next take the same model and yield the same result type, so the method
     * name alone selects the variant that needs admin agreement.
     */
    void askForBindPermission(DeviceBindPermissionModel bindPermissionModel, Callback2<BindPermissionResultModel> callback);

    void askForBindPermissionNeedAdminAgree(DeviceBindPermissionModel bindPermissionModel, Callback2<BindPermissionResultModel> callback);

    void bind(String corpId, String userId, String deviceCode, String deviceName, String bindToken, String remark, Callback2<Void> callback);

    /**
     * Takes one model for both steps and reports a BindDeviceModel, whereas bind reports only
     * completion.
     */
    void bindAndActive(BindAndActiveModel bindAndActiveModel, Callback2<BindDeviceModel> callback);

    void getDeviceInfo(Integer bizType, Long deviceId, Callback2<DeviceModel> callback);

    void getDeviceLiteAppUrl(Integer version, Long deviceId, Callback2<String> callback);

    void getDeviceSecret(Integer version, Long deviceId, Callback2<String> callback);

    void getDeviceStatus(String corpId, Long deviceId, Callback2<DeviceStatusModel> callback);

    /**
     * The cursor and size arguments page through the devices for the given id list, and each page
     * arrives as a list.
     */
    void listDevices(List<Long> idList, String cursor, Integer size, Callback2<List<ListDeviceModel>> callback);

    @NoAuth
    void provideActiveCode(String corpId, String deviceCode, Callback2<ActiveCodeModel> callback);

    void report(String corpId, String ownerStaffId, String deviceCode, String event, Map<String, String> extras, Callback2<Void> callback);

    /**
     * Three unbind calls exist: this one names the user by a String id, unbindByDeviceSelf uses
     * bizType and deviceId instead of a user, and unbindV2 takes the user id as a Long.
     */
    void unbind(String corpId, String userId, String deviceCode, String bindToken, Callback2<Void> callback);

    void unbindByDeviceSelf(Integer bizType, Long deviceId, String corpId, String deviceCode, Callback2<Void> callback);

    void unbindV2(String corpId, String deviceCode, String bindToken, Long userId, Callback2<Void> callback);

    /**
     * The nick is the only value changed; the device is located by bizType and deviceId.
     */
    void updateDevcieNick(Integer bizType, Long deviceId, String nick, Callback2<Void> callback);

    void validForBind(String corpId, String deviceCode, Callback2<OrgModel> callback);
}
