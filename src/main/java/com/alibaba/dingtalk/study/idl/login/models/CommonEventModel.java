/*
 * Carries an event about one object: its type, id and creation time, raw byte payloads, and the
 * device ids to send to or to exclude. decode copies each incoming value into the field whose
 * @FieldId matches its index.
 */
package com.alibaba.dingtalk.study.idl.login.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CommonEventModel implements Marshal {

    @FieldId(2)
    public Integer bizType; // 事件类型
    @FieldId(3)
    public Long objectCreateTime; // 被操作对象的创建时间
    @FieldId(4)
    public String objectId; // 被操作的对象id
    @FieldId(5)
    public Integer objectType; // 被操作的对象type
    @FieldId(6)
    public byte[] data; // 被操作的对象详细内容
    @FieldId(7)
    public byte[] context; //事件源相关的一些信息
    @FieldId(8)
    public List<String> deviceIds; // 事件发送目标设备ID
    @FieldId(9)
    public String transId; // 事务IDs
    @FieldId(10)
    public List<String> excludeDeviceIds;//排除的deviceIds


    @Override
    public final void decode(int idx, final Object val) {
        // Numbering starts at 2 and there is no case 1, so an index of 1 is ignored like any other
        // unknown index.
        switch (idx) {
            case 2:
                this.bizType = (Integer) val;
                break;
            case 3:
                this.objectCreateTime = (Long) val;
                break;
            case 4:
                this.objectId = (String) val;
                break;
            case 5:
                this.objectType = (Integer) val;
                break;
            case 6:
                this.data = (byte[]) val;
                break;
            case 7:
                this.context = (byte[]) val;
                break;
            case 8:
                // The raw List cast accepts any List, and element types are not checked at this
                // point.
                this.deviceIds = (List) val;
                break;
            case 9:
                this.transId = (String) val;
                break;
            // The last case has no break and falls into default, which only breaks, so the result
            // is the same as with a break.
            case 10:
                this.excludeDeviceIds = (List) val;
            default:
                break;
        }
    }
}
