/*
 * Derives request keys for a ScriptsGetRequest as MD5 hex strings: the cache and alternate keys
 * hash the show id, falling back to the video id, while the video-id and video keys hash only the
 * video id. Missing ids give an empty key instead of a hash, and toString returns the unhashed
 * cache-key text.
 */
package unnamed;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Use video info to generate the cache key.
 */
public final class VideoKeyProvider extends BaseAdDataParams<ScriptsGetRequest> {

    boolean generateKey = false;

    public VideoKeyProvider(ScriptsGetRequest params) {
        super(params);
        generateKey =
                CloudPlayerConfig.getInstance().getConfigBoolValue(
                        "ottsdk_ups_generat_key",
                        false);
    }

    @Override
    public final String getCacheKey() {
        return md5Hex(buildRawKey(false));
    }

    @Override
    public final String getVideoIdKey() {
        return md5Hex(buildRawKey(true));
    }

    /**
     * With videoId true only params.videoId counts; otherwise showId takes precedence over
     * videoId, e.g. showId "s1" and videoId "v1" give "s1", and when neither is set the result is
     * "".
     */
    private String buildRawKey(boolean videoId) {
        String key = "";

        if (null == params) return "";
        StringBuffer sb = new StringBuffer();

        if (videoId) {
            if (TextUtils.isEmpty(params.videoId)) {
                return "";
            } else {
                sb.append(params.videoId);
            }
        } else {
            if (!TextUtils.isEmpty(params.showId)) {
                sb.append(params.showId);
            } else if (!TextUtils.isEmpty(params.videoId)) {
                sb.append(params.videoId);
            }
        }
        key = sb.toString();

        return key;
    }

    private static String md5Hex(String key) {
        // MD5 原始的 message 不能为空,要是空，返回结果就是一个固定值，这样就会导致所有为空的都存到一个key上
        if (TextUtils.isEmpty(key)) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII ids can hash differently on
            // platforms with different defaults.
            digest.update(key.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0x100 | (0xFF & messageDigest[i])).substring(1));
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the raw key is returned unhashed.
        return key;
    }

    @Override
    public final String toString() {
        return buildRawKey(false);
    }

    @Override
    public final String getAlternateKey() {
        return md5Hex(buildRawKey(false));
    }

    @Override
    public final String getVideoKey() {
        return md5Hex(buildRawKey(true));
    }
}
