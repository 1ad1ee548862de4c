/*
 * Describes an uploaded log file for ClientLogIService.upload: media id, timestamp, callback
 * parameters and type, and a zip flag, set by decode for field ids 1 to 5.
 */
package com.alibaba.wukong.idl.log.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UploadModel
        implements Marshal {


    @FieldId(1)
    public String mediaId; // 日志的mediaId
    @FieldId(2)
    public Long timestamp; // 日志时间戳
    @FieldId(3)
    public Map<String, String> callbackParams; // 上传回调参数
    @FieldId(4)
    public Integer callbackType; // 回调类型
    /**
     * An Integer flag rather than a boolean; null means field 5 was never decoded.
     */
    @FieldId(5)
    public Integer zip; // 日志文件是否进行了zip压缩

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                mediaId = (String) value;
                break;
            case 2:
                timestamp = (Long) value;
                break;
            case 3:
                // Unchecked cast; the map's element types are not verified here.
                callbackParams = (Map<String, String>) value;
                break;
            case 4:
                callbackType = (Integer) value;
                break;
            case 5:
                zip = (Integer) value;
                break;
        }
    }
}
