/*
 * Plain record of network environment details attached to a player error: info type, error code
 * and index, retry count, ip and bandwidth, plus free-form desc, extra and headers.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class MediaEnvInfo {
    public int infoType = -1;
    public int errCode = 0;
    public int errIndex = 0;
    public int tryCount = 0;
    public String ip = "";
    public long bandwidth = 0L;
    public String desc = "";
    public String extra = "";
    /**
     * desc, extra and headers are not set by the constructor and start empty.
     */
    public Map<String, String> headers = new HashMap();

    public MediaEnvInfo(int infoType, int errCode, int errIndex, int tryCount, String ip, long bw) {
        this.infoType = infoType;
        this.errCode = errCode;
        this.errIndex = errIndex;
        this.tryCount = tryCount;
        this.ip = ip;
        this.bandwidth = bw;
    }
}
