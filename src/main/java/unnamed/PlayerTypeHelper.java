package unnamed;

import com.alibaba.dingtalk.study.player.PlayerView;

/**
 * The player backend the next DtVideoView is built with: the live screen picks the system
 * player, the course screens the private one.
 */
public final class PlayerTypeHelper {
    private static volatile PlayerView.Type playerType = PlayerView.Type.OttPrivate;

    public static void selectSystemPlayer() {
        playerType = PlayerView.Type.System;
    }

    public static void selectPrivatePlayer() {
        playerType = PlayerView.Type.OttPrivate;
    }

    public static PlayerView.Type getPlayerType() {
        return playerType;
    }
}
