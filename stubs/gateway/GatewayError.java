/*
 * Stands for the back-end servers (part of the gateway): an IDL call that the gateway refuses;
 * it goes back to the app as a ResultError with the given status (400 by default).
 */
package gateway;

public class GatewayError extends Exception {

    public final int status;
    public final String code;

    public GatewayError(String code, String reason) {
        this(400, code, reason);
    }

    public GatewayError(int status, String code, String reason) {
        super(reason);
        this.status = status;
        this.code = code;
    }
}
