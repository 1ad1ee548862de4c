package com.alibaba.android.dingtalk.userbase.service;

import com.alibaba.android.dingtalk.userbase.idl.AlipayLoginConfirmModel;
import com.alibaba.android.dingtalk.userbase.idl.AlipayLoginModel;
import com.alibaba.android.dingtalk.userbase.idl.CheckResultModel;
import com.alibaba.android.dingtalk.userbase.idl.FaceIdInitModel;
import com.alibaba.android.dingtalk.userbase.idl.FaceIdLoginModel;
import com.alibaba.android.dingtalk.userbase.idl.FaceIdModel;
import com.alibaba.android.dingtalk.userbase.idl.FactorModel;
import com.alibaba.android.dingtalk.userbase.idl.FactorResultModel;
import com.alibaba.android.dingtalk.userbase.idl.LicenseResultModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.MailLoginModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.PhoneModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalk.userbase.idl.SimVerifyInitModel;
import com.alibaba.android.dingtalk.userbase.idl.SmsLoginModel;
import com.alibaba.android.dingtalk.userbase.idl.ThirdPartyLoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.UpstreamTokenModel;
import com.alibaba.android.dingtalk.userbase.idl.UserListModel;
import com.alibaba.android.dingtalk.userbase.idl.UserLogoutModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import java.util.List;

import unnamed.arw;
import unnamed.asn;

@AppName("DD")
public interface LoginIService extends asn {
    @AntRpcCache
    @NoAuth
    void acceptLicense(String corpId, Integer version, arw<Void> callback);

    void captchaGenSessionid(String phone, arw<String> callback);

    @AntRpcCache
    @NoAuth
    void checkFaceId(String token, int scene, Integer bizType, arw<Void> callback);

    @AntRpcCache
    @NoAuth
    void checkLicense(String corpId, Integer version, arw<LicenseResultModel> callback);

    @AntRpcCache
    @NoAuth
    void checkPhoneNumber(PhoneModel phoneModel, arw<CheckResultModel> callback);

    @NoAuth
    void checkVerifyCode(String phone, String verifyCode, int countryCode, arw<Void> callback);

    void faceIdCheckPwd(String pwd, int scene, arw<Boolean> callback);

    @AntRpcCache
    @NoAuth
    void faceIdInit(String phone, String corpId, int scene, Integer bizType, arw<FaceIdInitModel> callback);

    /**
     * Same arguments as faceIdInit plus a primitive long userId after phone, so no null user id
     * can be passed.
     */
    @AntRpcCache
    @NoAuth
    void faceIdInitV2(String phone, long userId, String corpId, int scene, Integer bizType, arw<FaceIdInitModel> callback);

    /**
     * bizType is a String here, while faceIdInit and faceIdInitV2 take it as an Integer.
     */
    @AntRpcCache
    @NoAuth
    void faceIdLogin(String phone, String corpId, String sessionId, String token, PersonalDeviceModel device, SecureModel secure, String bizType, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void getAuthSign(String token, int scene, arw<String> callback);

    /**
     * scene is an Integer here where getAuthSign takes an int, so only this version accepts null.
     */
    @AntRpcCache
    @NoAuth
    void getAuthSignV2(String token, Integer scene, arw<String> callback);

    void getFaceId(arw<FaceIdModel> callback);

    @AntRpcCache
    @NoAuth
    void getUpstreamToken(String corpId, arw<UpstreamTokenModel> callback);

    @AntRpcCache
    @NoAuth
    void login(PersonalDeviceModel device, String mobile, String nickOrEmailOrJobNum, String corpId, String verifyCode, SecureModel secure, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByAlipayV2(AlipayLoginModel model, SecureModel secureModel, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByAlipayV2Confirm(AlipayLoginConfirmModel model, SecureModel secureModel, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByDevice(String mobile, String udid, String corpId, String verifyCode, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByFaceIdV2(FaceIdLoginModel loginModel, SecureModel secureModel, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByMailToken(PersonalDeviceModel device, String email, String token, String corpId, String extras, SecureModel secure, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByMailV2(MailLoginModel model, SecureModel secureModel, arw<LoginResultModel> callback);

    /**
     * userIds is the only list argument among the login calls.
     */
    @AntRpcCache
    @NoAuth
    void loginBySelectUser(PersonalDeviceModel device, String phone, String corpId, String token, List<String> userIds, String extras, SecureModel secure, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginBySmsV2(SmsLoginModel model, SecureModel secureModel, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByTempToken(PersonalDeviceModel device, String phone, String corpId, long userId, String extras, SecureModel secure, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByUic(PersonalDeviceModel device, String phone, String corpId, String token, String verifyCode, SecureModel secure, arw<LoginResultModel> callback);

    @AntRpcCache
    void logout(UserLogoutModel model, arw<Void> callback);

    @NoAuth
    void needInit(String corpId, arw<Boolean> callback);

    @AntRpcCache
    @NoAuth
    void queryLoginFactor(FactorModel model, SecureModel secureModel, arw<FactorResultModel> callback);

    @AntRpcCache
    @NoAuth
    void queryMobileStatus(String phone, arw<Integer> callback);

    /**
     * The overload below adds a PersonalDeviceModel before the callback. Any call that passes a
     * device, even null, resolves to that one.
     */
    @AntRpcCache
    @NoAuth
    @Deprecated
    void reportForLost(String phone, String corpId, SecureModel secure, arw<String> callback);

    @AntRpcCache
    @NoAuth
    void reportForLost(String phone, String corpId, SecureModel secure, PersonalDeviceModel device, arw<String> callback);

    @NoAuth
    void sendVerifyCode(String phone, Integer scene, Integer bizName, arw<String> callback);

    @AntRpcCache
    @NoAuth
    void showUsersForVerify(String phone, String corpId, arw<UserListModel> callback);

    @AntRpcCache
    @NoAuth
    void simVerifyInit(String phone, String corpId, arw<List<SimVerifyInitModel>> callback);

    @AntRpcCache
    @NoAuth
    void simVerifyLogin(String phone, String corpId, String sessionId, String token, PersonalDeviceModel device, SecureModel secure, String bizType, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void startUpstreamTokenLogin(String corpId, arw<Void> callback);

    /**
     * The overload below keeps the String secure and adds a SecureModel and a String bizType after
     * it.
     */
    @AntRpcCache
    @NoAuth
    @Deprecated
    void tokenLogin(PersonalDeviceModel device, String phone, String corpId, String token, String extras, String secure, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void tokenLogin(PersonalDeviceModel device, String phone, String corpId, String token, String extras, String secure, SecureModel secureModel, String bizType, arw<LoginResultModel> callback);

    /**
     * Unlike tokenLogin, device comes after the String arguments here. verifyThirdPartyAccount
     * takes the same list without extras.
     */
    @AntRpcCache
    @NoAuth
    void tokenLoginByThirdParty(String phone, String corpId, String token, String bindedUid, String extras, PersonalDeviceModel device, SecureModel secure, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void upstreamTokenLogin(PersonalDeviceModel device, String phone, String corpId, String token, String extras, SecureModel secureModel, String bizType, arw<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void verifyThirdPartyAccount(String phone, String corpId, String token, String bindedUid, PersonalDeviceModel device, SecureModel secure, arw<ThirdPartyLoginResultModel> callback);
}
