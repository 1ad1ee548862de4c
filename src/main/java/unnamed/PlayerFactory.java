/*
 * Builds the CorePlayer wrapper for an underlying player. A debug switch selects
 * SystemMediaPlayer. Otherwise a PreloadPlayer supplies the player when multi-player mode is on,
 * or when both the player and the preload are given. A null result in that second case, and any
 * Throwable in either case, leads to a new DnaPlayer.
 */
package unnamed;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;

public final class PlayerFactory {
    /**
     * 通过底层的player创建ott的播放器抽象
     */
    public static CorePlayer createPlayer(Context context, Object player, int PVID,
            PreloadPlayer playerPreload, AliPlayerType aliPlayerType) {
        CorePlayer media;
        // 开关debug.ottsdk.sys_player打开时使用系统播放器
        if (DebugConfig2.getSwitch("debug.ottsdk.sys_player", false)) {
            media = new SystemMediaPlayer(player);
        } else {
            try {
                // 支持多播放器时从预加载中获取播放器
                if (playerPreload != null
                        && PreloadPlayer.isMultiPlayerEnabled()) {
                    // Each preload path sets the type and takes a player, passing the given one
                    // only when it is an AliPlayer. It then advances the preload to its next
                    // player, and a DnaPlayer result has its injector set up with PVID.
                    playerPreload.playerType = aliPlayerType;
                    media = playerPreload.getPlayer(context,
                            player instanceof AliPlayer ? (AliPlayer) player
                                    : null);
                    playerPreload.updateNextPlayer();
                    if (media instanceof DnaPlayer) {
                        ((DnaPlayer) media).initPlayerInjecter(PVID);
                    }
                } else {
                    media = null;
                    if (player != null && playerPreload != null) {
                        playerPreload.playerType = aliPlayerType;
                        media = playerPreload.getPlayer(context,
                                player instanceof AliPlayer ? (AliPlayer) player
                                        : null);
                        playerPreload.updateNextPlayer();
                        if (media instanceof DnaPlayer) {
                            ((DnaPlayer) media).initPlayerInjecter(PVID);
                        }
                    }
                    // Covers the case where no preload was given or the preload returned nothing.
                    if (media == null) {
                        media = new DnaPlayer(context, player, PVID,
                                aliPlayerType);
                    }
                }
            } catch (Throwable t) {
                // Any failure above falls back to a fresh DnaPlayer and prints the stack trace.
                media = new DnaPlayer(context, player, PVID, aliPlayerType);
                t.printStackTrace();
            }
        }
        return media;
    }
}
