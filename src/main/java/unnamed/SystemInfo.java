package unnamed;

import android.os.Build;

import com.alibaba.wukong.auth.AuthService;

/**
 * The signed-in user and the device, as the ad analytics report them.
 */
public final class SystemInfo {

    public static boolean isLogin() {
        return AuthService.getInstance().isLogin();
    }

    /**
     * The signed-in user's id.
     */
    public static String getYtId() {
        return String.valueOf(AuthService.getInstance().getOpenId());
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getUuid() {
        return NetworkUtils2.getUuid();
    }
}
