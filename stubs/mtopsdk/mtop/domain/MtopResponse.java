/*
 * Stands for the Mtop client SDK (mtopsdk): the answer to one API call: the HTTP code and
 * headers, the "ret" code the gateway put in the body, and the body itself.
 */
package mtopsdk.mtop.domain;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MtopResponse {
    /** set by the client when the call could not reach the gateway */
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private final int responseCode;
    private final Map<String, List<String>> headerFields;
    private final byte[] bytedata;
    private final String retCode;
    private final String retMsg;
    private final JSONObject dataJsonObject;

    public MtopResponse(int responseCode, Map<String, List<String>> headerFields, byte[] bytedata,
                        String retCode, String retMsg, JSONObject dataJsonObject) {
        this.responseCode = responseCode;
        this.headerFields = headerFields == null ? Collections.<String, List<String>>emptyMap() : headerFields;
        this.bytedata = bytedata;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.dataJsonObject = dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return responseCode == 200 && "SUCCESS".equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public boolean isApiLockedResult() {
        return responseCode == 420 || "FAIL_SYS_API_LOCKED".equals(retCode);
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isSystemError() {
        return responseCode >= 500 || (retCode != null && retCode.startsWith("FAIL_SYS_"));
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_") && !isNetworkError();
    }
}
