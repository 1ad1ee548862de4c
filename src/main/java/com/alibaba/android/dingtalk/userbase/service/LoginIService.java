/*
 * Declares the asynchronous login and account-verification calls: license checks, phone and
 * verification-code checks, face and SIM verification, the many login variants, upstream and
 * third-party token flows, lost-device reporting and logout. Each method returns void and reports
 * its outcome through a Callback2, and most login variants deliver a LoginResultModel. Most calls
 * carry both @AntRpcCache and @NoAuth, and the few that carry one or neither stand apart from the
 * rest. Face and SIM verification each pair an init call with a login call that takes a session id
 * and token.
 */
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

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface LoginIService extends IdlService {
    @AntRpcCache
    @NoAuth
    void acceptLicense(String corpId, Integer version, Callback2<Void> callback);

    /**
     * This call, faceIdCheckPwd and getFaceId carry neither annotation.
     */
    void captchaGenSessionid(String phone, Callback2<String> callback);

    /**
     * scene is a primitive int here and in getAuthSign, so it can never be null, while
     * getAuthSignV2 takes an Integer scene.
     */
    @AntRpcCache
    @NoAuth
    void checkFaceId(String token, int scene, Integer bizType, Callback2<Void> callback);

    @AntRpcCache
    @NoAuth
    void checkLicense(String corpId, Integer version, Callback2<LicenseResultModel> callback);

    @AntRpcCache
    @NoAuth
    void checkPhoneNumber(PhoneModel phoneModel, Callback2<CheckResultModel> callback);

    @NoAuth
    void checkVerifyCode(String phone, String verifyCode, int countryCode, Callback2<Void> callback);

    void faceIdCheckPwd(String pwd, int scene, Callback2<Boolean> callback);

    @AntRpcCache
    @NoAuth
    void faceIdInit(String phone, String corpId, int scene, Integer bizType, Callback2<FaceIdInitModel> callback);

    /**
     * Adds a primitive long userId to the arguments of faceIdInit; being primitive, it cannot be
     * left null.
     */
    @AntRpcCache
    @NoAuth
    void faceIdInitV2(String phone, long userId, String corpId, int scene, Integer bizType, Callback2<FaceIdInitModel> callback);

    /**
     * bizType is a String here but an Integer in faceIdInit and checkFaceId, so these calls do not
     * share a parameter type for it.
     */
    @AntRpcCache
    @NoAuth
    void faceIdLogin(String phone, String corpId, String sessionId, String token, PersonalDeviceModel device, SecureModel secure, String bizType, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void getAuthSign(String token, int scene, Callback2<String> callback);

    @AntRpcCache
    @NoAuth
    void getAuthSignV2(String token, Integer scene, Callback2<String> callback);

    void getFaceId(Callback2<FaceIdModel> callback);

    @AntRpcCache
    @NoAuth
    void getUpstreamToken(String corpId, Callback2<UpstreamTokenModel> callback);

    /**
     * One string argument, nickOrEmailOrJobNum, carries whichever alternative identifier is used,
     * alongside the mobile number.
     */
    @AntRpcCache
    @NoAuth
    void login(PersonalDeviceModel device, String mobile, String nickOrEmailOrJobNum, String corpId, String verifyCode, SecureModel secure, Callback2<LoginResultModel> callback);

    /**
     * The V2 login calls bundle their arguments into a single model and pass the SecureModel
     * separately.
     */
    @AntRpcCache
    @NoAuth
    void loginByAlipayV2(AlipayLoginModel model, SecureModel secureModel, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByAlipayV2Confirm(AlipayLoginConfirmModel model, SecureModel secureModel, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByDevice(String mobile, String udid, String corpId, String verifyCode, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByFaceIdV2(FaceIdLoginModel loginModel, SecureModel secureModel, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByMailToken(PersonalDeviceModel device, String email, String token, String corpId, String extras, SecureModel secure, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByMailV2(MailLoginModel model, SecureModel secureModel, Callback2<LoginResultModel> callback);

    /**
     * Takes a list of user ids, the shape that a selection from showUsersForVerify's UserListModel
     * would supply.
     */
    @AntRpcCache
    @NoAuth
    void loginBySelectUser(PersonalDeviceModel device, String phone, String corpId, String token, List<String> userIds, String extras, SecureModel secure, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginBySmsV2(SmsLoginModel model, SecureModel secureModel, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByTempToken(PersonalDeviceModel device, String phone, String corpId, long userId, String extras, SecureModel secure, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void loginByUic(PersonalDeviceModel device, String phone, String corpId, String token, String verifyCode, SecureModel secure, Callback2<LoginResultModel> callback);

    @AntRpcCache
    void logout(UserLogoutModel model, Callback2<Void> callback);

    @NoAuth
    void needInit(String corpId, Callback2<Boolean> callback);

    @AntRpcCache
    @NoAuth
    void queryLoginFactor(FactorModel model, SecureModel secureModel, Callback2<FactorResultModel> callback);

    /**
     * The phone status arrives as a bare Integer, and no meaning for its values is defined here.
     */
    @AntRpcCache
    @NoAuth
    void queryMobileStatus(String phone, Callback2<Integer> callback);

    /**
     * The deprecated overload lacks the PersonalDeviceModel argument; the two overloads differ in
     * argument count, so the compiler picks one without ambiguity.
     */
    @AntRpcCache
    @NoAuth
    @Deprecated
    void reportForLost(String phone, String corpId, SecureModel secure, Callback2<String> callback);

    @AntRpcCache
    @NoAuth
    void reportForLost(String phone, String corpId, SecureModel secure, PersonalDeviceModel device, Callback2<String> callback);

    /**
     * The callback delivers a String, while checkVerifyCode takes the code back together with a
     * primitive int country code.
     */
    @NoAuth
    void sendVerifyCode(String phone, Integer scene, Integer bizName, Callback2<String> callback);

    @AntRpcCache
    @NoAuth
    void showUsersForVerify(String phone, String corpId, Callback2<UserListModel> callback);

    /**
     * Delivers a list of init models, unlike faceIdInit, which delivers a single model.
     */
    @AntRpcCache
    @NoAuth
    void simVerifyInit(String phone, String corpId, Callback2<List<SimVerifyInitModel>> callback);

    @AntRpcCache
    @NoAuth
    void simVerifyLogin(String phone, String corpId, String sessionId, String token, PersonalDeviceModel device, SecureModel secure, String bizType, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void startUpstreamTokenLogin(String corpId, Callback2<Void> callback);

    /**
     * The deprecated overload passes secure only as a String; the newer one keeps that String and
     * appends a SecureModel and a String bizType.
     */
    @AntRpcCache
    @NoAuth
    @Deprecated
    void tokenLogin(PersonalDeviceModel device, String phone, String corpId, String token, String extras, String secure, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void tokenLogin(PersonalDeviceModel device, String phone, String corpId, String token, String extras, String secure, SecureModel secureModel, String bizType, Callback2<LoginResultModel> callback);

    /**
     * Shares its phone, corp id, token and bindedUid arguments with verifyThirdPartyAccount, which
     * reports a ThirdPartyLoginResultModel instead of a login result.
     */
    @AntRpcCache
    @NoAuth
    void tokenLoginByThirdParty(String phone, String corpId, String token, String bindedUid, String extras, PersonalDeviceModel device, SecureModel secure, Callback2<LoginResultModel> callback);

    /**
     * getUpstreamToken delivers an UpstreamTokenModel and startUpstreamTokenLogin reports only
     * completion, while this call takes a token and produces the login result.
     */
    @AntRpcCache
    @NoAuth
    void upstreamTokenLogin(PersonalDeviceModel device, String phone, String corpId, String token, String extras, SecureModel secureModel, String bizType, Callback2<LoginResultModel> callback);

    @AntRpcCache
    @NoAuth
    void verifyThirdPartyAccount(String phone, String corpId, String token, String bindedUid, PersonalDeviceModel device, SecureModel secure, Callback2<ThirdPartyLoginResultModel> callback);
}
