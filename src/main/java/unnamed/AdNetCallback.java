package unnamed;

/**
 * The outcome of an ad request. onSuccess gets the parsed reply (an AdvInfo, or a
 * SceneAdPositionInfo for the time points), the raw response and the request's URL.
 */
public interface AdNetCallback {
    void onSuccess(Object parsedObject, Object rawResponse, String requestUrl);

    void onFailed(int errorCode, String msg);
}
