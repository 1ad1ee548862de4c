package unnamed;

import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.wukong.Callback;

public final class LoginManager$2 extends RpcCallback {
	final LoginManager loginManager;

	public LoginManager$2(LoginManager loginManager, Callback callback) {
		super(callback);
		this.loginManager = loginManager;
	}

	@Override
	public final Object convertDo(Object result) {
		// Passes the result through unchanged; does not store it on the manager.
		return (LoginResultModel) result;
	}
}
