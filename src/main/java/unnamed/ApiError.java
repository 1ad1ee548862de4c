/*
 * Holds an integer error code and message for the callback error contract, and toString joins them
 * for logging.
 */
package unnamed;

public final class ApiError implements Callback6.ErrorInfo {
    private int code;

    private String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiError(String code, String message) {
        this.code = parseCode(code);
        this.message = message;
    }

    /**
     * Parses a decimal code string. A null or non-numeric value such as "abc" prints the stack
     * trace and yields -1 instead of throwing.
     */
    private static int parseCode(String codeStr) {
        try {
            return Integer.valueOf(codeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public final int getCode() {
        return this.code;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringUtils2.concat("code:", code, "msg:", message);
    }


}
