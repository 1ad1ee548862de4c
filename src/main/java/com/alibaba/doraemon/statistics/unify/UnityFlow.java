package com.alibaba.doraemon.statistics.unify;

/**
 * One flow of unify statistics: up to 24 steps (ARGS), each with its result and cost, committed
 * once as success or failure.
 */
public interface UnityFlow {

    void setSubType(String subType);

    void setVipFlag(String val);

    void setTotalSize(long totalSize);

    void setTransferSize(long transferSize);

    void setBackground(String background);

    void setNetworkChange(String change);

    void startStatistics(String bizType, int version);

    void setCustomDimension(ARGS args, String value);

    void setCustomMeasure(ARGS args, double value);

    void startSubFlow(ARGS args);

    void endSubFlowSuccess(ARGS args);

    void endSubFlowSuccess(ARGS args, long cost);

    void endSubFlowFail(ARGS args);

    void endSubFlowFail(ARGS args, long cost);

    void commitSuccess();

    void commitSuccess(long selfCost);

    void commitFailed(ARGS step, String errorCode, String statusCode);

    void commitFailed(ARGS step, String errorCode, String statusCode, long selfCost);

    /**
     * The steps of a flow; arg names the step in the committed record.
     */
    enum ARGS {
        ARG_1("1"),
        ARG_2("2"),
        ARG_3("3"),
        ARG_4("4"),
        ARG_5("5"),
        ARG_6("6"),
        ARG_7("7"),
        ARG_8("8"),
        ARG_9("9"),
        ARG_10("10"),
        ARG_11("11"),
        ARG_12("12"),
        ARG_13("13"),
        ARG_14("14"),
        ARG_15("15"),
        ARG_16("16"),
        ARG_17("17"),
        ARG_18("18"),
        ARG_19("19"),
        ARG_20("20"),
        ARG_21("21"),
        ARG_22("22"),
        ARG_23("23"),
        ARG_24("24");

        public final String arg;

        ARGS(String arg) {
            this.arg = arg;
        }
    }
}
