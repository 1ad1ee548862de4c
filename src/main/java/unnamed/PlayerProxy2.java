/*
 * Declares what a playback proxy offers. It can prepare, preload and stop m3u8 streams, register
 * listeners and per-URL callbacks, and accept segment lists, positions, speed settings and
 * full-screen state. It also answers queries such as the local URL for a play URL, the download
 * speed, segment info and keyed play info. PlayerProxyClient implements it by forwarding calls to
 * another instance.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface PlayerProxy2 {

    /**
     * Declares no methods, so it serves only as the type that registerCallback accepts.
     */
    public static interface Callback2 {
    }

    void stop();

    void prepare(String url);

    void setEcmData(String ecm_data);

    void addListener(ProxyListener proxyListener);

    void removeListener(ProxyListener proxyListener);

    void clear();

    void configureSpeed(boolean use, float multiplier);

    void updatePosition(String url, int position);

    void registerCallback(String url, Callback2 callback2);

    void setSegmentList(List<String> segmentList);

    void prepareM3u8(String m3u8Uri, boolean isAd);

    void startPreloadM3u8(String m3u8Uri, boolean isAd);

    JSONObject getSegmentInfo(String m3u8Url, int segIndex);

    int getDownloadSpeed();

    String getPlayInfo(String key);

    Object getValue(Object obj);

    String resolveLocalUrl(String playUrl);

    void setFullScreen(boolean fullScreen);

    String getProxyInfo(Map<String, String> params);

    String getLocalUrl(String playUrl, boolean startTsProxy, Map<String, String> extra, boolean isAd);

    String startPreload2(String playUrl, Map<String, String> params, boolean getLocalPreloadUrl);
}
