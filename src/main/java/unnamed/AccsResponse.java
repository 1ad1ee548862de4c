/*
 * Reply to a received command, serialized to JSON and sent on the player_accs channel;
 * PlayerAccsManager.sendCmdResponse fills every field.
 */
package unnamed;

/**
 * Accs上传数据的类型
 */
public final class AccsResponse {

    public String bizType = null;
    public ResponseData body = null;

    /**
     * 构造返回给服务器的数据类型
     */
    public static final class ResponseData {

        public String cmdId = null;
        public int cmdType;
        public String responseCode = null;
        public String utdid = null;
        public String extraInfo = null;
    }
}
