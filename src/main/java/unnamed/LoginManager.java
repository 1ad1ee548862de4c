/*
 * Holds process-wide login state: the QR login uid, the signed-in user's account info and the
 * selected account, with the two accounts mirrored to JsonCache. A QR login runs as a chain of
 * callbacks: loginUid, which UidRecordingCallback can fill from an RPC result, goes to the QR
 * login service; QrLoginRpcCallback passes the result model on unchanged; and LoginResultCallback
 * builds selfInfo from it, caches it and hands the tokens to AuthService, which answers the
 * caller's callback. Changes to the selected account are announced through an optional
 * AccountListener.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.idl.login.client.QrcodeIService;
import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.TokenParam;
import com.google.gson.GsonBuilder;

public final class LoginManager {
	private static LoginManager instance;
	private static final Object TAG = "LoginService";
	/**
	 * Sent as the QR code id on login; it stays null until something assigns it.
	 */
	public String loginUid = null;
	public AccountInfo selfInfo;
	public AccountInfo selectedAccount;

	public AccountListener listener;

	LoginResultModel loginResult = null;
	UserProfileExtensionObject userProfileExtension;

	private LoginManager() {
	}

	public final AccountInfo getSelfInfo() {
		if (selfInfo == null) {
			// Loaded from the cached "selfInfo" entry only on first use; the result can still be
			// null if nothing was cached.
			selfInfo = JsonCache.getInstance().getObject("selfInfo", AccountInfo.class);
		}
		return selfInfo;
	}

	public final void setSelectedAccount(AccountInfo accountInfo) {
		LiveLogger.log(TAG, "setAccountInfo");
		// This is a reference comparison, so the listener fires only for a different instance;
		// passing null clears the field but leaves the earlier cached entry.
		if (selectedAccount != accountInfo) {
			this.selectedAccount = accountInfo;
			if (listener != null) {
				this.listener.onAccountChanged(accountInfo);
			}
		}

		if (this.selectedAccount != null) {
			JsonCache.getInstance().putObject("selectAccount", this.selectedAccount);
		}

	}

	/**
	 * Logs in with the QR code shown last (loginUid), once the phone has confirmed it: the login
	 * result is stored and its tokens go to AuthService, which answers the callback.
	 */
	public final void loginWithQrCode(Callback callback) {
		// Uses loginUid as it is at call time; the other four arguments are passed as null.
		ServiceLocator.getService(QrcodeIService.class).qrcodeLoginForLwp(loginUid, null, null, null, null,
				new QrLoginRpcCallback(this, new LoginResultCallback(this, callback)));
	}

	/**
	 * Synchronized lazy creation gives every thread the same instance.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}

		return instance;
	}

	public interface AccountListener {
		void onAccountChanged(AccountInfo accountInfo);
	}

	public static final class UidRecordingCallback extends RpcCallback<String, String> {
		final LoginManager loginManager;

		public UidRecordingCallback(LoginManager loginManager, Callback callback) {
			super(callback);
			this.loginManager = loginManager;
		}

		@Override
		public final String convertDo(String uid) {
			// Records the uid on the manager as a side effect and passes it through unchanged.
			loginManager.loginUid = uid;
			return uid;
		}
	}

	public static final class QrLoginRpcCallback extends RpcCallback<LoginResultModel, LoginResultModel> {
		final LoginManager loginManager;

		public QrLoginRpcCallback(LoginManager loginManager, Callback callback) {
			super(callback);
			this.loginManager = loginManager;
		}

		@Override
		public final LoginResultModel convertDo(LoginResultModel result) {
			// Returns the model unchanged for the wrapped LoginResultCallback.
			return result;
		}
	}

	public static final class LoginResultCallback implements Callback {
		final LoginManager loginManager;
		final Callback callback;

		public LoginResultCallback(LoginManager loginManager, Callback callback) {
			this.loginManager = loginManager;
			this.callback = callback;
		}

		/**
		 * Progress updates are not passed on.
		 */
		@Override
		public final void onProgress(Object data, int progress) {

		}

		@Override
		public final void onSuccess(Object result) {
			LoginResultModel model = (LoginResultModel) result;
			loginManager.loginResult = model;
			TokenParam param;
			// A null result only clears loginResult; no token login is made, and the caller's
			// callback is not called.
			if (loginManager.loginResult != null) {
				StringUtils2.concat("mLoginResultModel: ", (new GsonBuilder()).create().toJson(loginManager.loginResult));
				loginManager.userProfileExtension = UserProfileExtensionObject.fromIDLModel(model.userProfileExtensionModel);
				loginManager.selfInfo = new AccountInfo();
				loginManager.selfInfo.nick = model.nick;
				loginManager.selfInfo.uid = model.openId;
				loginManager.selfInfo.isChild = false;
				// Profile fields are optional; if reading them throws, the exception is printed
				// and login continues with whatever was set.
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

				// Cached before the token login, so later getSelfInfo calls can reload it.
				JsonCache.getInstance().putObject("selfInfo", loginManager.selfInfo);
				param = new TokenParam();
				param.accessToken = model.accessToken;
				param.refreshToken = model.refreshToken;
				param.openId = CodecUtils.unboxLong(model.openId);
				param.domain = "dingding";
				param.expireTime = CodecUtils.unboxLong(model.expiredTime);
				// AuthService reports success or failure directly to the caller's callback.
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
}
