package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.idl.login.client.QrcodeIService;
import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.wukong.Callback;

public final class LoginManager {
	private static LoginManager instance;
	private static final Object TAG = "LoginService";
	public String loginUid = null;
	public AccountInfo selfInfo;
	public AccountInfo selectedAccount;

	public AccountListener listener;

	LoginResultModel loginResult = null;
	UserProfileExtensionObject userProfileExtension;

	private LoginManager() {
	}

	/**
	 * Loads the cached "selfInfo" only while unset; returns null if nothing is cached.
	 */
	public final AccountInfo getSelfInfo() {
		if (selfInfo == null) {
			selfInfo = JsonCache.getInstance().getObject("selfInfo", AccountInfo.class);
		}
		return selfInfo;
	}

	public final void setSelectedAccount(AccountInfo accountInfo) {
		LiveLogger.log(TAG, "setAccountInfo");
		// Notifies only on a reference change, including a change to null.
		if (selectedAccount != accountInfo) {
			this.selectedAccount = accountInfo;
			if (listener != null) {
				this.listener.onAccountChanged(accountInfo);
			}
		}

		// Clearing the selection to null keeps the old cached entry.
		if (this.selectedAccount != null) {
			JsonCache.getInstance().putObject("selectAccount", this.selectedAccount);
		}

	}

	/**
	 * Logs in with the QR code shown last (loginUid), once the phone has confirmed it: the login
	 * result is stored and its tokens go to AuthService, which answers the callback.
	 */
	public final void loginWithQrCode(Callback callback) {
		ServiceLocator.getService(QrcodeIService.class).qrcodeLoginForLwp(loginUid, null, null, null, null,
				new LoginManager$2(this, new LoginManager$3(this, callback)));
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}

		return instance;
	}

	public interface AccountListener {
		void onAccountChanged(AccountInfo accountInfo);
	}
}
