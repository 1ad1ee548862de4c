/*
 * Maps a channel id to a UrlProvider: ids 0 and 1 get TaotvUrlProvider, ids 7 and 9 get
 * YoukuUrlProvider, and every other id gets null.
 */
package unnamed;

import android.content.Context;

import com.yunos.tv.player.media.impl.TaotvUrlProvider;
import com.yunos.tv.player.media.impl.YoukuUrlProvider;

public final class UrlProviderFactory {
    public static UrlProvider createUrlProvider(Context context, int channelId) {
        UrlProvider urlProvider = null;
        if (channelId == 1
                || channelId == 0) {
            urlProvider = new TaotvUrlProvider(context);
        } else if (channelId == 7
                || channelId == 9) {
            urlProvider = new YoukuUrlProvider(context);
        }
        return urlProvider;
    }
}
