package unnamed;

import com.alibaba.wukong.Callback;

public final class LoginManager$1 extends RpcCallback {
	final LoginManager loginManager;

	public LoginManager$1(LoginManager loginManager, Callback callback) {
		super(callback);
		this.loginManager = loginManager;
	}

	@Override
	public final Object convertDo(Object result) {
		// Records the returned uid on the manager before passing it on.
		String uid = (String) result;
		loginManager.loginUid = uid;
		return uid;
	}
}
