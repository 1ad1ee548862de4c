/*
 * Records four measured durations of one UPS request: fetching ckey, the network call, server
 * processing and JSON parsing. getTotalTime adds them together.
 */
package com.youku.ups.model;

public class UpsTimeCosts {

    //ups打桩记录

    /**
     * ckey获取花费的时间
     * 这里ckey就是ts_sign
     */
    public long ckeyCostTs;

    /**
     * ups网络请求耗时
     */
    public long netCostTs;


    /**
     * ups网络请求中服务端耗时
     * 对应的是，ups返回的x-ups-processStartStopTs
     */
    public long serverCostTs;

    /**
     * json解析时间
     */
    public long jsonParserCostTs;

    public UpsTimeCosts(long ckeyCostTs, long netCostTs, long serverCostTs, long jsonParserCostTs) {
        this.ckeyCostTs = ckeyCostTs;
        this.netCostTs = netCostTs;
        this.serverCostTs = serverCostTs;
        this.jsonParserCostTs = jsonParserCostTs;
    }

    /**
     * Plain sum of the four fields as stored. For example, 5 + 120 + 80 + 3 gives 208.
     */
    public long getTotalTime(){
        return ckeyCostTs + netCostTs + serverCostTs + jsonParserCostTs;
    }
}
