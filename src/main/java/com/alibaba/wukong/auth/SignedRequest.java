/*
 * Signed request record with domain, app key, open id, nonce, timestamp, signature and tag under
 * field numbers 1 to 7. decode assigns by number and ignores others. Nothing here computes or
 * checks the signature; the fields are only carried.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SignedRequest implements Marshal {

    @FieldId(1)
    public String domain;

    @FieldId(2)
    public String appKey;

    @FieldId(3)
    public Long openId;

    @FieldId(4)
    public String nonce;

    @FieldId(5)
    public Long timestamp;

    @FieldId(6)
    public String signature;

    @FieldId(7)
    public String tag;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.domain = ((String) value);
                break;
            case 2:
                this.appKey = ((String) value);
                break;
            case 3:
                // openId and timestamp must arrive as Long values; any other numeric box type
                // makes the cast throw.
                this.openId = ((Long) value);
                break;
            case 4:
                this.nonce = ((String) value);
                break;
            case 5:
                this.timestamp = ((Long) value);
                break;
            case 6:
                this.signature = ((String) value);
                break;
            case 7:
                this.tag = ((String) value);
                break;
            default:
                break;
        }
    }
}
