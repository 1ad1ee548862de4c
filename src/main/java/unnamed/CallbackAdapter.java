/*
 * Lets subclasses implement onSuccess2 and onError while acting as an RpcCallback. The internal
 * listener passes success values through unchanged, and it turns exception strings into an
 * ApiError whose code is parsed from the error string.
 */
package unnamed;

import com.alibaba.wukong.Callback;

public abstract class CallbackAdapter<T> extends RpcCallback<T, T>  implements Callback6<T, Callback6.ErrorInfo> {


    public CallbackAdapter() {
        super(null);
        mListener = new Callback<T>(){

            @Override
            public final void onSuccess(T t) {
                onSuccess2(t);
            }

            @Override
            public final void onException(String error, String reason) {
                onError(new ApiError(error, reason));
            }

            // Progress updates are dropped.
            @Override
            public final void onProgress(T t, int i) {

            }
        };
    }

    @Override
    public T convertDo(T result){
        return result;
    }
}
