package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.TokenInfo;

/**
 * What a playback info asks of the player: its ad parameters, its ts-proxy switches, the
 * play-info clarity of its definition and the viewer's tokens.
 */
public final class PlayerConfigs {
    /**
     * The play-info clarity code of a player definition (the reverse of the answer's start
     * clarity): 0-4 give 2-6, 5 (auto) gives 99, 6 gives 30, 7 gives 11, 8 gives 13, any other -1.
     */
    public static int mapClarityToQuality(int definition) {
        if (definition >= 0 && definition <= 4) {
            return definition + 2;
        }
        switch (definition) {
            case 5:
                return 99;
            case 6:
                return 30;
            case 7:
                return 11;
            case 8:
                return 13;
            default:
                return -1;
        }
    }

    public static JSONObject getAdVideoParams(PlaybackInfo info) {
        return info.getYkAdParams();
    }

    public static JSONObject getPauseAdParams(PlaybackInfo info) {
        return (JSONObject) info.getSerializable(PlaybackInfo.TAG_PAUSE_AD_PARAMS);
    }

    public static boolean isTsProxyEnabled(PlaybackInfo info) {
        return info.getBoolean(PlaybackInfo.TAG_SYSTEM_PLAYER_USE_TS_PROXY, false);
    }

    public static boolean isTsProxyCacheEnabled(PlaybackInfo info) {
        return info.getBoolean(PlaybackInfo.TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE, false);
    }

    public static boolean isTsProxyAdEnabled(PlaybackInfo info) {
        return info.getBoolean(PlaybackInfo.TAG_SYSTEM_PLAYER_USE_TS_PROXY_AD, false);
    }

    public static boolean isTsProxyCacheAdEnabled(PlaybackInfo info) {
        return info.getBoolean(PlaybackInfo.TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE_AD, false);
    }

    public static boolean isDnaTsProxyEnabled(PlaybackInfo info) {
        return info.getBoolean(PlaybackInfo.TAG_DNA_PLAYER_USE_TS_PROXY, false);
    }

    public static boolean isDnaTsProxyAdEnabled(PlaybackInfo info) {
        return info.getBoolean(PlaybackInfo.TAG_DNA_PLAYER_USE_TS_PROXY_AD, false);
    }

    /**
     * A playback info with no aToken gets the viewer's one from the player's token info.
     */
    public static void fillTokens(PlaybackInfo info) {
        TokenInfo tokenInfo = OTTPlayer.getInstance().tokenInfo;
        if (TextUtils.isEmpty(info.getAToken()) && tokenInfo != null && !TextUtils.isEmpty(tokenInfo.aToken)) {
            info.putString(PlaybackInfo.TAG_ATOKEN, tokenInfo.aToken);
        }
    }
}
