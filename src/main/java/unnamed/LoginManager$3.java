package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.TokenParam;
import com.google.gson.GsonBuilder;

/**
 * Stores the login result, caches selfInfo built from it, then hands its tokens to
 * AuthService.login with the outer callback.
 */
public final class LoginManager$3 implements Callback {
	final LoginManager loginManager;
	final Callback callback;

	public LoginManager$3(LoginManager loginManager, Callback callback) {
		this.loginManager = loginManager;
		this.callback = callback;
	}

	@Override
	public final void onProgress(Object data, int progress) {

	}

	@Override
	public final void onSuccess(Object result) {
		LoginResultModel model = (LoginResultModel) result;
		loginManager.loginResult = model;
		TokenParam param;
		// A null result does nothing further, so the outer callback is never called.
		if (loginManager.loginResult != null) {
			StringUtils2.concat("mLoginResultModel: ", (new GsonBuilder()).create().toJson(loginManager.loginResult));
			loginManager.userProfileExtension = UserProfileExtensionObject.fromIDLModel(model.userProfileExtensionModel);
			loginManager.selfInfo = new AccountInfo();
			loginManager.selfInfo.nick = model.nick;
			loginManager.selfInfo.uid = model.openId;
			loginManager.selfInfo.isChild = false;
			// Profile fields are optional; an exception here is printed and login continues with
			// the fields set so far.
			try {
				if (model.userProfileExtensionModel != null && model.userProfileExtensionModel.userProfileModel != null) {
					loginManager.selfInfo.avatarMediaId = model.userProfileExtensionModel.userProfileModel.avatarMediaId;
					if (model.userProfileExtensionModel.userProfileModel.orgInfo != null) {
						loginManager.selfInfo.orgName = model.userProfileExtensionModel.userProfileModel.orgInfo.orgName;
					}

					// fall back to the business card organization when no org name is set
					if (StringUtils3.isNullOrEmpty(loginManager.selfInfo.orgName)
							&& model.userProfileExtensionModel.userProfileModel.businessCardOrgInfo != null) {
						loginManager.selfInfo.orgName = model.userProfileExtensionModel.userProfileModel.businessCardOrgInfo.orgName;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (model.userProfileExtensionModel != null && model.userProfileExtensionModel.userProfileModel != null) {
				loginManager.selfInfo.gender = model.userProfileExtensionModel.userProfileModel.gender;
			}

			JsonCache.getInstance().putObject("selfInfo", loginManager.selfInfo);
			param = new TokenParam();
			param.accessToken = model.accessToken;
			param.refreshToken = model.refreshToken;
			param.openId = CodecUtils.unboxLong(model.openId);
			param.domain = "dingding";
			param.expireTime = CodecUtils.unboxLong(model.expiredTime);
			AuthService.getInstance().login(param, this.callback);
		}

	}

	@Override
	public final void onException(String code, String reason) {
		// Logged, then passed on to the outer callback.
		DtLog.error("qr login failed %s %s", new Object[]{code, reason});
		this.callback.onException(code, reason);
	}
}
