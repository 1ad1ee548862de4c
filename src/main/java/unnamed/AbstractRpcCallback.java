/*
 * Delivers a request's outcome to a wrapped Callback. When constructed with mainThread true,
 * results pass through CallbackUtils; otherwise the callback is invoked directly on the current
 * thread. Failures are first logged with the request URL and reduced to a code and reason string
 * pair, then routed through onException. A message id is created lazily and stored in the request
 * parameters on first use.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

@Deprecated
public abstract class AbstractRpcCallback<T> extends RequestCallback<T> {

    protected Callback<T> mCallback;
    private boolean mMainThread = false;

    public AbstractRpcCallback(Callback<T> callback, boolean mainThread) {
        // The header filter is added before any field is set, so every instance carries it
        // whichever constructor is used.
        addBeforeFilter(HeaderFilter.InstanceHolder.INSTANCE);
        mCallback = callback;
        mMainThread = mainThread;
    }

    public AbstractRpcCallback(Callback<T> callback) {
        this(callback, false);
    }

    @Override
    public void onSuccess(T result) {
        if (mMainThread) {
            // In this branch the null check is left to CallbackUtils; only the direct branch
            // checks mCallback for null itself.
            CallbackUtils.onSuccess(mCallback, result);
        } else if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        // With a null error and a throwable whose message is "timeout", the code is "101001" and
        // the reason is "timeout". With both null, the reason is "UNKNOWN_ERR". With a non-null
        // error, its own code and reason are used and the throwable is ignored.
        String code = error == null ? "101001" : error.code;
        String reason = error == null ? (throwable == null ? "UNKNOWN_ERR" : throwable.getMessage()) : error.reason;
        String url = getUrl();

        TraceUtils.logError("[TAG] Rpc err", "[RPC] err " + url + " " + code + " " + reason, "base");

        onException(code, reason);
    }

    public void onException(String code, String reason) {
        if (mMainThread) {
            CallbackUtils.onException(mCallback, code, reason);
        } else if (mCallback != null) {
            mCallback.onException(code, reason);
        }
    }

    protected String mMid;

    public String getMid() {
        // The id is generated and put into the request only once. Later calls return the same
        // value, and an empty id is replaced as if unset.
        if (TextUtils.isEmpty(mMid)) {
            mMid = MessageID.genMid();
            put("mid", mMid);
        }
        return this.mMid;
    }

    public String getUrl() {
        Request.Builder builder = getRequestBuilder();
        // Without a request builder this yields null, which the error log then prints as the text
        // "null".
        return builder != null ? builder.url() : null;
    }
}
