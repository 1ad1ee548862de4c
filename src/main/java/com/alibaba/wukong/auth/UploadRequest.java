/*
 * Wire model of an upload report: file name, media type, org, biz type, sizes, token, sign, cost
 * and callback params, which decode fills from tags 1 to 10.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UploadRequest implements Marshal {
    @FieldId(1)
    public String fileName;

    @FieldId(2)
    public Integer mediaType;

    /**
     * cost, totalSize and transferSize share their names with the measures AuthService registers
     * for DUpload, and orgId, bizType and sign share theirs with its dimensions.
     */
    @FieldId(5)
    public Long totalSize;

    @FieldId(6)
    public Long transferSize;

    @FieldId(8)
    public String sign;

    @FieldId(9)
    public Long cost;

    @FieldId(7)
    public String token;


    @FieldId(3)
    public Integer orgId;

    @FieldId(4)
    public String bizType;

    @FieldId(10)
    public Map<String,String> callbackParams;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.fileName = (String)value;
            break;
        case 2:
            this.mediaType = (Integer)value;
            break;
        case 3:
            this.orgId = (Integer)value;
            break;
        case 4:
            this.bizType = (String)value;
            break;
        case 5:
            this.totalSize = (Long)value;
            break;
        case 6:
            this.transferSize = (Long)value;
            break;
        case 7:
            this.token = (String)value;
            break;
        case 8:
            this.sign = (String)value;
            break;
        case 9:
            this.cost = (Long)value;
            break;
        case 10:
            this.callbackParams = (Map<String,String>)value;
            break;
        default:
        }
    }
}
