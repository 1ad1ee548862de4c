/*
 * Version-2 media id payload read and written by the "p" codec. Each field's FieldId number is the
 * ordinal that decode switches on. Boxed types let an absent field stay null, which
 * MediaIdExtUtils checks field by field. type holds the file extension string, not an enum name.
 */
package com.selrovel.protocol.media;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MediaIdExtDO implements Marshal {

    @FieldId(1)
    public Integer idc;

    /**
     * 媒体资源类型
     */
    @FieldId(2)
    public String type;

    @FieldId(3)
    public Integer authType;

    @FieldId(4)
    public Integer width;

    @FieldId(5)
    public Integer height;

    @FieldId(6)
    public byte[] randFactor;

    @FieldId(7)
    public Long openId;

    @FieldId(8)
    public Long expiredAt;

    @FieldId(9)
    public String bizType;

    @FieldId(10)
    public Long options;

    @FieldId(11)
    public Long size;

    @Override
    public void decode(int ordinal, Object value) {
        switch (ordinal) {
            case 1:
                idc = (Integer) value;
                break;
            case 2:
                type = (String) value;
                break;
            case 3:
                authType = (Integer) value;
                break;
            case 4:
                width = (Integer) value;
                break;
            case 5:
                height = (Integer) value;
                break;
            case 6:
                randFactor = (byte[]) value;
                break;
            case 7:
                openId = (Long) value;
                break;
            case 8:
                expiredAt = (Long) value;
                break;
            case 9:
                bizType = (String) value;
                break;
            case 10:
                options = (Long) value;
                break;
            case 11:
                size = (Long) value;
                break;
            default:
                break;
        }
    }

}
