/*
 * Adapts a network RequestCallback to an SDK Callback: raw responses are converted by convertDo
 * and forwarded to the listener, while errors arrive through caught or onException. Every request
 * gets the shared header filter. A positive localTimeout adds a filter that arms a main-thread
 * timer, which reports "408" if no answer arrives in time; both outcomes cancel that timer.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

/**
 * @param <T> RPC callback data entity
 * @param <V> SDK callback data entity
 */
public abstract class RpcCallback<T, V> extends RequestCallback<T> {

    protected static Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;
    protected String mid;
    protected Callback<V> mListener;
    // local timeout
    private boolean mLocalTimeout = false;

    public RpcCallback(Callback<V> listener, final long localTimeout) {
        super();
        mListener = listener;
        addBeforeFilter(HeaderFilter.InstanceHolder.INSTANCE);

        if(localTimeout > 0) {
            mLocalTimeout = true;
            // The timer starts when the filter runs before the request, not at construction, and
            // localTimeout is in milliseconds as postDelayed uses them.
            addBeforeFilter(new RequestFilter() {
                public void filter(RequestContext context) {
                    mRunnable = new Runnable() {
                        public void run() {
                            onException("408", "REQUEST_TIMEOUT_ERR");
                        }
                    };
                    mMainHandler.postDelayed(mRunnable, localTimeout);
                }
            });
        }
    }

    public RpcCallback(Callback<V> listener) {
        this(listener, 0L);
    }

    public void onException(String code, String reason) {
        if(mLocalTimeout) {
            // Cancelling here keeps a real answer from being followed by a late timeout, and it is
            // a no-op when the timer itself is the caller.
            mMainHandler.removeCallbacks(mRunnable);
        }
        if (mListener != null) {
            mListener.onException(code, reason);
        }
    }

    public void onSuccess(T object) {
        if(mLocalTimeout) {
            mMainHandler.removeCallbacks(mRunnable);
        }
        if (mListener != null) {
            mListener.onSuccess(convertDo(object));
        }
    }

    /**
     * 强制将实体转换成sdk封装对象
     *
     * @param object rpc接口使用的do对象
     */
    public abstract V convertDo(T object);

    public void caught(ResultError result, Throwable e) {
        // With no ResultError the code becomes "101001" and the reason is the exception message,
        // or "UNKNOWN_ERR" when both are null.
        String code = result == null ? "101001" : result.code;
        String reason = result == null ? (e == null ? "UNKNOWN_ERR" : e.getMessage()) : result.reason;
        String url = getUrl();
        TraceUtils.logError("[TAG] Rpc err", "[RPC] err "
                + url + " " + code + " " + reason, "base");
        onException(code, reason);
    }

    public String getMid() {
        // Generated once and stored with put under "mid", so repeated calls return the same id.
        if (TextUtils.isEmpty(mid)) {
            mid = MessageID.genMid();
            put("mid", mid);
        }
        return mid;
    }

    public String getUrl() {
        Request.Builder builder = getRequestBuilder();
        // Returns null when no request builder is available.
        if(builder != null) {
            return builder.url();
        }

        return null;
    }
}
