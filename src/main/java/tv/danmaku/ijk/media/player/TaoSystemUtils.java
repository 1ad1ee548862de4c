/*
 * Loading this class runs Bootstrap.init once; sApplication is a shared volatile Context.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;

import unnamed.Bootstrap;

public class TaoSystemUtils {
    public static volatile Context sApplication;

    static {
        Bootstrap.init();
    }
}
