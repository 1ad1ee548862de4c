/*
 * Builds UPS request keys by concatenating ccode, pid, a video identifier, optional user tokens,
 * client_id and the player type, then hex-encoding the MD5 digest. The four key getters differ in
 * two ways: whether user tokens are included (only when the cloud switch read at construction is
 * on) and whether only vid identifies the video. Every key build also records whether tokens were
 * present in static flags. Once both states have been seen, it resets the flags and stops the
 * shared ad presenter.
 */
package unnamed;

import android.text.TextUtils;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.OTTPlayer;

import java.security.MessageDigest;

public final class UpsKeyGenerator extends AbstractVideoRequest<UpsParams> {

    // 当前用户登录状态标志
    public static int loggedInFlag = 0;
    /**
     * loggedInFlag becomes 1 when any token is present and loggedOutFlag becomes -1 when none is.
     * Their sum is 0 only after both states have been seen since the last reset.
     */
    public static int loggedOutFlag = 0;
    // 云控标志
    boolean generateKeyEnabled = false;

    public UpsKeyGenerator(UpsParams params) {
        super(params);
        // Read once per instance, so a later change to the cloud switch does not affect keys from
        // this object.
        generateKeyEnabled = CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_ups_generat_key", false);
    }

    /**
     * ups key为md5(buildKeySource(false, false))
     */
    @Override
    public final String getCacheKey() {
        // Uses showid and show_videoseq when showid is set, otherwise vid, and never includes
        // tokens.
        return md5Hex(buildKeySource(false, false));
    }

    /**
     * ups key为md5(buildKeySource(false, true))
     */
    @Override
    public final String getVideoIdKey() {
        // Uses vid only; an empty vid makes both the source and the hash "".
        return md5Hex(buildKeySource(false, true));
    }

    /**
     * 生成UPS请求的key值
     *
     * @param bGenerateKey true 将用户token加入KEY
     * @param bForce true 只使用vid，vid为空时返回空串
     * @return key source string
     */
    private String buildKeySource(boolean bGenerateKey, boolean bForce) {
        // For example, ccode "a", pid "b", showid "s", show_videoseq "3", no tokens and no
        // client_id with bForce false yield "abs3" followed by the player type.
        StringBuffer sb = new StringBuffer();
        if (params == null)
            return "";

        // get ccode
        if (!TextUtils.isEmpty(params.ccode))
            sb.append(params.ccode);

        // get partner ID
        if (!TextUtils.isEmpty(params.pid))
            sb.append(params.pid);

        // get video ID
        if (bForce) {
            // This early return also skips the login-state tracking below.
            if (TextUtils.isEmpty(params.vid))
                return "";
            sb.append(params.vid);
        } else if (!TextUtils.isEmpty(params.showid)) {
            sb.append(params.showid);
            if (!TextUtils.isEmpty(params.show_videoseq))
                sb.append(params.show_videoseq);
        } else if (!TextUtils.isEmpty(params.vid))
            sb.append(params.vid);

        if (TextUtils.isEmpty(params.yktk)
                && TextUtils.isEmpty(params.ptoken)
                && TextUtils.isEmpty(params.stoken)
                && TextUtils.isEmpty(params.atoken)) {
            // 登出状态
            loggedOutFlag = -1;
        } else {
            // 登录状态
            loggedInFlag = 1;
        }
        // 登入登出状态都出现过，表示用户登录状态发生了变化
        if (loggedInFlag + loggedOutFlag == 0) {
            // The flags are reset so the next state change is detected afresh. If no presenter
            // exists yet, stop() is called on null and the catch absorbs the exception.
            loggedInFlag = loggedOutFlag = 0;
            if(OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("ups", "login state change");
            }
            try {
                TopAdDataManager.getInstance().getAdDnaPresenter().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Tokens enter the key only through getAlternateKey and getVideoKey, and only when the
        // cloud switch is on.
        if (bGenerateKey) {
            if (!TextUtils.isEmpty(params.yktk))
                sb.append(params.yktk);

            if (!TextUtils.isEmpty(params.ptoken))
                sb.append(params.ptoken);

            if (!TextUtils.isEmpty(params.stoken))
                sb.append(params.stoken);

            if (!TextUtils.isEmpty(params.atoken))
                sb.append(params.atoken);

        }

        if (!TextUtils.isEmpty(params.client_id)) {
            sb.append(params.client_id);
        }

        AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
        if (aliPlayerType != null) {
            sb.append(aliPlayerType.getType());
        }

        return sb.toString();
    }

    /**
     * Each byte is OR-ed with 0x100 and the leading digit dropped, giving two lowercase hex
     * digits: 0x0A becomes "10a", then "0a". This yields 32 characters for the 16-byte digest.
     * Empty input returns "", and on an exception the unhashed input is returned. getBytes uses
     * the platform default charset.
     */
    private static String md5Hex(String keyMsg) {
        if (TextUtils.isEmpty(keyMsg)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(keyMsg.getBytes());
            byte[] md5digest = messageDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5digest.length; i++) {
                sb.append(Integer.toHexString(0x100 | (0xFF & md5digest[i])).substring(1));
            }
            keyMsg = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyMsg;
    }

    /**
     * @return the key to pass to UPS
     */
    @Override
    public final String toString() {
        // Returns the unhashed, token-free source, the same input that getCacheKey hashes.
        return buildKeySource(false, false);
    }

    @Override
    public final String getAlternateKey() {
        // Like getCacheKey, but includes tokens when the cloud switch is on.
        return md5Hex(buildKeySource(generateKeyEnabled, false));
    }

    @Override
    public final String getVideoKey() {
        // Like getVideoIdKey, but includes tokens when the cloud switch is on.
        return md5Hex(buildKeySource(generateKeyEnabled, true));
    }
}
