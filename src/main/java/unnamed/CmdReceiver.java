/*
 * Message-bus listener, registered by PlayerAccsManager.sendBeat, that turns each incoming string
 * into a UpsCmd. It reports every received string as a tracking hit. It then runs the command
 * through executeUpsCmd, or answers 405 when UpsAccsConfig disables execution.
 */
package unnamed;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

// 播放过程中的数据响应监听器
final class CmdReceiver extends MessageListener {
    final PlayerAccsManager manager;

    CmdReceiver(final PlayerAccsManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onMessage(final Object object) {
        // Non-string messages are ignored and leave currentCmd and lastCmd untouched.
        if (null != object && object instanceof String) {
            // The shift happens before parsing, so even a malformed string replaces currentCmd and
            // moves the previous command into lastCmd.
            manager.lastCmd = manager.currentCmd;
            manager.currentCmd = new UpsCmd();
            final String res = (String) object;
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("MediaPlayerAccs", " response string: " + res);
            }
            final boolean parseResult = manager.currentCmd.parse(res);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("MediaPlayerAccs", " parese result: " + parseResult);
            }
            final OttUtManager utManager = OttUtManager.getInstance();
            final int cmdType = manager.currentCmd.cmdType;
            final HashMap<String, String> map = new HashMap<>();
            PlayerStatsInfo.getInstance().fillProperties("19999", map);
            map.put("accCmdType", String.valueOf(cmdType));
            try {
                utManager.sendHitBuilder(new UTOriginalCustomHitBuilder(utManager.pageName, 19999, "receive_accs_cmd",
                        PlayerStatsInfo.getInstance().sessionId, null, map));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // On a parse failure no response is sent, although the hit above has already gone out
            // with cmdType 0.
            if (parseResult) {
                if (UpsAccsConfig.isUpsCmdExecutionEnabled()) {
                    PlayerAccsManager.executeUpsCmd(manager, manager.currentCmd);
                } else {
                    PlayerAccsManager.sendCmdResponse(manager.currentCmd, 405);
                }
            }
        }
    }
}
