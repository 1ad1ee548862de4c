/*
 * A lazily created singleton that reports the active network's type and passes connectivity
 * broadcasts on to registered listeners. The receiver is made and registered on the SDK context by
 * the first addListener call that finds that context set. removeListener only drops the listener
 * and leaves the receiver in place. Each broadcast re-checks availability and hands the same
 * boolean to every listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.youku.aliplayercore.utils.ApcUtils;
import com.yunos.tv.player.OTTPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's network: the type of the active network, and the listeners told when the network
 * comes or goes.
 */
public final class NetworkUtils3 {
    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isAvailable);
    }

    private static NetworkUtils3 instance;
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();
    private BroadcastReceiver receiver;

    public static synchronized NetworkUtils3 getInstance() {
        if (instance == null) {
            instance = new NetworkUtils3();
        }
        return instance;
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*, 9 for ethernet), -1 for none.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Only the network's presence is checked, not isConnected, so a network that is still
        // connecting already reports its type.
        return info != null ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return ApcUtils.isNetworkAvailable(context);
    }

    /**
     * The first listener starts watching the SDK context's connectivity broadcasts.
     */
    public synchronized void addListener(NetworkChangeListener listener) {
        // There is no duplicate check: a listener added twice is told twice for each change.
        listeners.add(listener);
        final Context context = OTTPlayer.getInstance().sdkContext;
        // While the SDK context is null the listener is kept but no receiver exists; a later
        // addListener that finds the context creates it.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Availability is read from the captured SDK context, not from the broadcast's
                    // extras, so every listener gets the state at the time of delivery.
                    boolean available = isNetworkAvailable(context);
                    // The copy-on-write list lets a listener remove itself during this loop
                    // without breaking the iteration.
                    for (NetworkChangeListener l : listeners) {
                        l.onNetworkChanged(available);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
