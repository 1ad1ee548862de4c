/*
 * Stands for the TOP client SDK: an API request, its text parameters (the subclass's and the
 * caller's own) and the time it is made at.
 */
package com.taobao.api;

import java.util.Map;

public abstract class BaseTaobaoRequest<T extends TaobaoResponse> {
    protected Map<String, String> udfParams;
    private Long timestamp;

    public abstract String getApiMethodName();

    public abstract Map<String, String> getTextParams();

    public abstract Class<T> getResponseClass();

    public abstract void check() throws ApiRuleException;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
