package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alimm.xadsdk.AdSdkManager;

/**
 * The device's network: type is the connected network's ConnectivityManager type (1 wifi, 0
 * mobile ...), -1 with no network. getInstance reads it afresh.
 */
public final class NetworkStatus {
    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public int type = -1;

    public static NetworkStatus getInstance() {
        Context context = AdSdkManager.getInstance().getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        INSTANCE.type = info != null && info.isConnected() ? info.getType() : -1;
        return INSTANCE;
    }
}
