/*
 * Plain mutable record of a proxy status code, message, count and two flags.
 */
package unnamed;

public final class TsProxyStatus {

    public int code = 0;
    public String message = "";
    public int count = 0;
    public boolean ready = false;
    public boolean closed = false;

}
