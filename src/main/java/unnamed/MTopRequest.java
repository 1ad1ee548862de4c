/*
 * Holds the fields of one MTop call as public mutable strings, set by the caller or by the
 * nine-argument constructor, plus a UTF-8 URL-encoding helper.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class MTopRequest {
    public static final boolean DEBUG = DebugConfig2.enabled;
    public String token;
    public String apiUrl;
    public String apiVersion;
    public String apiName;
    public String appKey;
    public String ttid;

    public String secret;

    public String appData;
    public String sessionId;
    public String videoId;
    public String imei;
    public String imsi;


    public MTopRequest() {

    }

    /**
     * token, videoId and sessionId are not parameters; sessionId is set to null and the other two
     * stay null until they are assigned directly.
     */
    public MTopRequest(
            String apiUrl,
            String apiVersion,
            String apiName,
            String appKey,
            String secret,
            String appData,
            String ttid,
            String imei,
            String imsi
    ) {
        this.apiUrl = apiUrl;
        this.apiVersion = apiVersion;
        this.apiName = apiName;
        this.appKey = appKey;

        this.secret = secret;
        this.appData = appData;
        this.ttid = ttid;
        this.sessionId = null;
        this.imei = imei;
        this.imsi = imsi;
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static String urlEncode(String value) {
        String retval = null;
        try {
            // Returns null for null input and on an encoding failure, which does not occur for
            // UTF-8 because every Java platform must support it.
            retval = value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return retval;
    }

}
