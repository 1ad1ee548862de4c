/*
 * Declares two QR code login calls: one returns a String through its callback, and the other sends
 * the scanned code's uuid and uniqueKey with a mobile, a password and a SecureModel, and returns a
 * LoginResultModel.
 */
package com.alibaba.dingtalk.study.idl.login.client;

import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.dingtalk.study.idl.login.models.SecureModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface QrcodeIService extends IdlService {

	/**
	 * 为lwp协议生成二维码
	 *
	 * @param callback
	 */
	@NoAuth
	@AntRpcCache
	void generateForLwpQr(Callback2<String> callback);

	/**
	 * 界面传输过来的二维码校验通用服务(扫描二维码会调用这个接口)
	 *
	 * @param uuid
	 * @param uniqueKey
	 * @param mobile
	 * @param loginPwd
	 * @param secureModel
	 * @param callback
	 */
	@NoAuth
	@AntRpcCache
	void qrcodeLoginForLwp(String uuid, String uniqueKey, String mobile, String loginPwd, SecureModel secureModel,
                           Callback2<LoginResultModel> callback);
}
