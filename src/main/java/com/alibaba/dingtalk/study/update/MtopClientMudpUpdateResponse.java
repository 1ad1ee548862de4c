/*
 * Wraps the update API's response and narrows getData to the typed update payload.
 */
package com.alibaba.dingtalk.study.update;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopClientMudpUpdateResponse extends BaseOutDo{

    private MtopClientMudpUpdateResponseData data;

    @Override
    public MtopClientMudpUpdateResponseData getData() {
        return data;
    }

    public void setData(MtopClientMudpUpdateResponseData data) {
        this.data = data;
    }
}
