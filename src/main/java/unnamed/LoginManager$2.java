package unnamed;

import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.wukong.Callback;

public final class LoginManager$2 extends RpcCallback<LoginResultModel, LoginResultModel> {
	final LoginManager loginManager;

	public LoginManager$2(LoginManager loginManager, Callback callback) {
		super(callback);
		this.loginManager = loginManager;
	}

	@Override
	public final LoginResultModel convertDo(LoginResultModel result) {
		// Passes the result through unchanged; does not store it on the manager.
		return result;
	}
}
