/*
 * Stands for the anet network SDK's response (as the player's code names it): the status, its
 * description, the body and the address the request reached.
 */
package unnamed;

public class AnetResponse {
    public static class StatisticData {
        public String host;
        public String ip_port;
    }

    private final int statusCode;
    private final String desc;
    private final byte[] bytedata;
    private final StatisticData statisticData;

    public AnetResponse(int statusCode, String desc, byte[] bytedata, StatisticData statisticData) {
        this.statusCode = statusCode;
        this.desc = desc;
        this.bytedata = bytedata;
        this.statisticData = statisticData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }
}
