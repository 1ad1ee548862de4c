/*
 * Static checks that classify a player error by its code and extra value.
 */
package unnamed;

public final class PlayerErrorCodes {
    /**
     * 判断错误码是否为h265原因引起的
     */
    public static boolean isH265Error(int code, int extra) {
        // Matches an extra from 17000 through 17979 inclusive, or code 110000001. For example,
        // extra 17500 matches and 17980 does not.
        boolean h265Error= (extra >= 17000 && extra <= 17979 ) || code == 110000001;
        if (h265Error) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("ErrorCodeUtil", " h265 error code");
            }
        }
        return h265Error;
    }

    /**
     * 判断错误码是否为h265 lite原因引起的
     */
    public static boolean isH265LiteError(int code, int extra) {
        // The extra range 17980 to 17999 starts where the isH265Error range ends, but code
        // 110000001 satisfies both checks.
        boolean h265LiteError= (extra >= 17980 && extra <= 17999 ) || code == 110000001;
        if(h265LiteError){
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("ErrorCodeUtil", " h265 error code lite");
            }
        }
        return h265LiteError;
    }

    /**
     * 是否为token相关错误
     */
    public static boolean isTokenError(int extra) {
        // Only extra is checked; the code plays no part.
        return (extra == 16005)||(extra == 16006);
    }

}
