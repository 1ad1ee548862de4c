package unnamed;

import com.alibaba.wukong.Callback;

public final class LoginManager$1 extends RpcCallback<String, String> {
	final LoginManager loginManager;

	public LoginManager$1(LoginManager loginManager, Callback callback) {
		super(callback);
		this.loginManager = loginManager;
	}

	@Override
	public final String convertDo(String result) {
		// Records the returned uid on the manager before passing it on.
		String uid = result;
		loginManager.loginUid = uid;
		return uid;
	}
}
