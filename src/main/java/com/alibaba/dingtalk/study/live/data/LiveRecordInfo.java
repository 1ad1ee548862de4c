/*
 * Extends LiveInfo with a single endTime field and no behaviour.
 */
package com.alibaba.dingtalk.study.live.data;

public class LiveRecordInfo extends LiveInfo {

    public long endTime;

}
