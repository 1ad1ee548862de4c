/*
 * Singleton front for the player API that forwards setters to a static delegate when one is set,
 * and otherwise keeps values in public fields. Some setters, such as ttid, context, handler and
 * the callbacks, store their value in every case and also forward it. Others, such as player type,
 * flags, properties, request parameters, listeners and module callbacks, store only when no
 * delegate exists. initialize records the application, config and listener, and initIfReady then
 * starts the delegate's initialization once application, config and delegate are all present,
 * passing this object as the listener. onInitComplete relays the result to the single listener and
 * then to the listener set.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.entity.PlayerType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class OttPlayerProxy implements InitListener, PlayerProxyApi {
    /**
     * volatile lets the double-checked locking in getInstance publish the fully built object to
     * other threads.
     */
    static volatile OttPlayerProxy instance;
    /**
     * Static and read at each call, so anything set before it is assigned only lives in this
     * object's fields.
     */
    public static PlayerProxyApi delegate;

    public AdKeyProvider eventCallback;
    public String ttid;
    /**
     * initialized and initializing are read and written only under the class lock, and
     * initializing stops a second run while the delegate call is in progress.
     */
    private boolean initialized = false;
    private boolean initializing = false;
    public Context context = null;
    Application application = null;
    OTTPlayerConfig config = null;
    boolean isThirdParty = false;
    public InitListener initListener = null;
    public PlayerType playerType = null;
    /**
     * Boxed so that null means never set, as distinct from false.
     */
    public Boolean enableTsProxy = null;
    public Boolean closeFlag = null;
    public HashMap<String, String> pendingProperties = null;
    public Object mtopObject = null;
    public String appKey = null;
    public String mtopAuthCode = null;
    public Handler utHandler = null;
    public MediaCallback mediaCallback = null;
    public NetworkCallback networkCallback = null;
    /**
     * Never created in this class; onInitComplete iterates it only when it is non-null.
     */
    public HashSet<InitListener> initListeners;
    public AdPlayerStatus downloadCallback  = null;
    public HashSet<PlayerUTListener> listeners = null;
    public ConcurrentHashMap<Integer, ModuleCallback> moduleCallbacks = null;

    private OttPlayerProxy() {
    }

    public static OttPlayerProxy getInstance() {
        if (instance == null) {
            synchronized (OttPlayerProxy.class) {
                if (instance == null) {
                    instance = new OttPlayerProxy();
                }
            }
        }
        return instance;
    }
    /**
     * Returns without doing anything if init has finished or is running, or if application, config
     * or delegate is still missing, so it can be called repeatedly until everything is in place.
     */
    public final void initIfReady() {
        synchronized (OttPlayerProxy.class) {
            if (initialized || initializing) return;
            if (application == null) return;
            if (config == null) return;
            if (delegate == null) return;
            // Marked inside the lock so the delegate call itself runs without holding the class
            // lock, which onInitComplete also takes for its listener loop.
            initializing = true;
        }
        if (DebugConfig2.isDebug()) {
            SdkLog.logDebug("OTTPlayerProxy", "checkInit do init begin");
        }
        try {
            // Passes this as the listener so the result comes back through onInitComplete.
            delegate.initialize(application, config, isThirdParty, this);
            synchronized (OttPlayerProxy.class) {
                // Set only if initialize returns normally. If it throws, the finally block still
                // clears initializing, so a later initIfReady call tries again.
                initialized = true;
            }
        } finally {
            synchronized (OttPlayerProxy.class) {
                initializing = false;
            }
        }
    }
    public final boolean isInitialized() {
        synchronized (OttPlayerProxy.class) {
            return initialized;
        }
    }

    @Override
    public final void setPlayerType(final PlayerType type) {
        if (delegate != null) {
            delegate.setPlayerType(type);
        } else {
            playerType = type;
        }
    }
    @Override
    public final void setEnableTsProxy(final boolean enableTsProxy) {
        if (delegate != null) {
            delegate.setEnableTsProxy(enableTsProxy);
        } else {
            this.enableTsProxy = enableTsProxy;
        }
    }

    @Override
    public final void setCloseFlag(final boolean close) {
        if (delegate != null) {
            delegate.setCloseFlag(close);
        } else {
            this.closeFlag = close;
        }
    }

    @Override
    public final void setProperties(final HashMap<String, String> props) {
        if (delegate != null) {
            delegate.setProperties(props);
        } else {
            // Created on first call; a later key overwrites an earlier one with the same name.
            if (pendingProperties == null) {
                pendingProperties = new HashMap<>();
            }
            pendingProperties.putAll(props);
        }
    }

    @Override
    public final void setTtid(final String ttid) {
        // Stored even when forwarding, unlike setPlayerType, so the field always holds the latest
        // value.
        this.ttid = ttid;
        if (delegate != null) {
            delegate.setTtid(ttid);
        }
    }

    @Override
    public final void setContext(final Context ctx) {
        this.context = ctx;
        if (delegate != null) {
            delegate.setContext(ctx);
        }
    }

    @Override
    public final void setEventCallback(
            final AdKeyProvider callback) {
        this.eventCallback = callback;
        if (delegate != null) {
            delegate.setEventCallback(callback);
        }
    }

    @Override
    public final void setMtopParams(Object mtopApi, String appKey, String authCode) {
        if (delegate != null) {
            delegate.setMtopParams(mtopApi, appKey, authCode);
        } else {
            this.mtopObject = mtopApi;
            this.appKey = appKey;
            this.mtopAuthCode = authCode;
        }
    }

    @Override
    public final void setUtHandler(final Handler utHandler) {
        this.utHandler = utHandler;
        if (delegate != null) {
            delegate.setUtHandler(utHandler);
        }
    }

    @Override
    public final void setMediaCallback(final MediaCallback callback) {
        this.mediaCallback = callback;
        if (delegate != null) {
            delegate.setMediaCallback(callback);
        }
    }

    @Override
    public final void setNetworkCallback(final NetworkCallback callback) {
        this.networkCallback = callback;
        if (delegate != null) {
            delegate.setNetworkCallback(callback);
        }
    }
    @Override
    public final void initialize(Application application, OTTPlayerConfig config, boolean isThirdParty, InitListener initListener) {
        // Never forwards directly. The delegate is reached only through initIfReady, which reads
        // these fields, so they must be assigned first. A repeat call before init starts replaces
        // them.
        this.application = application;
        this.config = config;
        this.isThirdParty = isThirdParty;
        this.initListener = initListener;
        initIfReady();
    }
    @Override
    public final void setDownloadCallback(final AdPlayerStatus callback) {
        this.downloadCallback = callback;
        if (delegate != null) {
            delegate.setDownloadCallback(callback);
        }
    }
    @Override
    public final void addListener(PlayerUTListener listener) {
        if (delegate != null) {
            delegate.addListener(listener);
        } else {
            // A HashSet drops a listener that is equal to one already added.
            if (listeners == null) {
                listeners = new HashSet<>();
            }
            listeners.add(listener);
        }
    }
    @Override
    public final void setModuleCallback(final int module, final ModuleCallback callback) {
        if (delegate != null) {
            delegate.setModuleCallback(module, callback);
        } else {
            if (moduleCallbacks == null) {
                moduleCallbacks = new ConcurrentHashMap<>();
            }
            // One callback per module key; a later call for the same module replaces the earlier
            // one.
            moduleCallbacks.put(module, callback);
        }
    }
    @Override
    public final void onInitComplete(final boolean result) {
        if (DebugConfig2.isDebug()) {
            SdkLog.logDebug("OTTPlayerProxy", "onInitComplete " + result);
        }
        // The single listener is notified first, without the lock; the set is then walked while
        // holding the class lock.
        if (initListener != null) {
            initListener.onInitComplete(result);
        }
        synchronized (OttPlayerProxy.class) {
            if (initListeners != null) {
                for (Iterator<InitListener> iterator = initListeners.iterator(); iterator.hasNext();) {
                    InitListener l = iterator.next();
                    l.onInitComplete(result);
                }
            }
        }
    }
}
