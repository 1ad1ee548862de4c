/*
 * Client error report: local time in milliseconds, module name, a map of reason details, a
 * server-defined subtype and its description, set by decode for field ids 1 to 5.
 */
package com.alibaba.wukong.idl.log.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AlarmModel
        implements Marshal {


    /**
     * Boxed Long, so it stays null rather than 0 when field 1 is never decoded.
     */
    @FieldId(1)
    public Long localDate; // 本地毫秒数
    @FieldId(2)
    public String moduleName; // 模块名称
    @FieldId(3)
    public Map<String, String> reason; // 报错原因
    @FieldId(4)
    public Integer subtype; // 服务端已定义的子类型
    @FieldId(5)
    public String subtypeDesc; // 错误描述

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                localDate = (Long) value;
                break;
            case 2:
                moduleName = (String) value;
                break;
            case 3:
                // Unchecked cast; map entries are not type-checked here.
                reason = (Map<String, String>) value;
                break;
            case 4:
                subtype = (Integer) value;
                break;
            case 5:
                subtypeDesc = (String) value;
                break;
        }
    }
}
