/*
 * Every method has a default body, so an anonymous class with an empty body is already a complete
 * provider, which is how DoraemonSwitch builds its fallback. Six boolean switches default to true:
 * image request, request queue, request response, task runner safe thread, audio reset and
 * ignoring HTTP retry on cancel. The other boolean switches default to false. The nested
 * IUnifyAlarm receives AlarmParams built with its Builder and lets the app react to unify
 * statistics records.
 */
package com.alibaba.doraemon;

/**
 * Supplies the Doraemon switches (DoraemonSwitch reads them). The app sets one provider with
 * Doraemon.setDoraemonSwitchProvider and overrides only the switches it wants to change.
 */
public interface IDoraemonSwitchProvider {

    /**
     * Off by default; it gates DoraemonLog.d and outLogDebug, so debug lines stay out of logcat
     * unless a provider returns true.
     */
    default boolean isDebugLogEnable() {
        return false;
    }

    default boolean isImageRequestOptEnable() {
        return true;
    }

    default boolean isRequestQueueOptEnable() {
        return true;
    }

    default boolean isRequestResponseOptEnable() {
        return true;
    }

    default boolean isTaskRunnerSafeThreadEnabled() {
        return true;
    }

    default boolean isBitmapRecycleForbidden() {
        return false;
    }

    default boolean isPicHugeDownloadAsync() {
        return false;
    }

    default boolean isPicTimeOutTraceEnabled() {
        return false;
    }

    default boolean isGetAuthMediaUrlCaseQuery() {
        return false;
    }

    default boolean isAudioMagicianResetOpt() {
        return true;
    }

    default boolean ignoreHttpErrorRetryWhenCancel() {
        return true;
    }

    default boolean isTraceFileLimit() {
        return false;
    }

    default boolean isEnableTraceFLHandleThread() {
        return false;
    }

    default boolean isTraceFLExecutorMultipleEnable() {
        return false;
    }

    default boolean isTraceInfoForceUseWorkThread() {
        return false;
    }

    /**
     * Takes the artifact name, so CACHE, IMAGECACHE and AUDIOCACHE can each get their own value;
     * the default is 1.
     */
    default int getCacheSizeExtendTimes(String artifactName) {
        return 1;
    }

    /**
     * Version of the full-flow statistics of a biz type; null uses the built-in version.
     */
    default String fullFlowDefaultVersion(String bizType) {
        return null;
    }

    /**
     * True drops the full-flow statistics of this biz type and key.
     */
    default boolean isSampleFilter(String bizType, String combinedKey) {
        return false;
    }

    /**
     * Does nothing by default, so costs are dropped unless a provider overrides this method.
     */
    default void logMultiMediaCost(String bizType, long cost) {
    }

    /**
     * Null by default, so callers of DoraemonSwitch.getUnifyAlarm must handle a missing alarm.
     */
    default IUnifyAlarm getUnifyAlarm(String bizType) {
        return null;
    }

    /**
     * Raises an alarm for a unify statistics record that the app finds wrong.
     */
    interface IUnifyAlarm {

        boolean shouldAlarm(AlarmParams params);

        void handleAlarm(AlarmParams params);

        /**
         * Plain public fields; any field left unset stays null, false or 0.
         */
        class AlarmParams {
            public String bizType;
            public String subType;
            public String unique;
            public boolean isSuccess;
            public long totalSize;
            public long cost;
            public String extra;
            public String logDetail;

            public static class Builder {
                /**
                 * Each Builder has one instance, and build returns it rather than a copy. Setters
                 * called after build still change the params already handed out, and two builds
                 * give the same object.
                 */
                private final AlarmParams mParams = new AlarmParams();

                public Builder bizType(String bizType) {
                    mParams.bizType = bizType;
                    return this;
                }

                public Builder subType(String subType) {
                    mParams.subType = subType;
                    return this;
                }

                public Builder unique(String unique) {
                    mParams.unique = unique;
                    return this;
                }

                public Builder isSuccess(boolean isSuccess) {
                    mParams.isSuccess = isSuccess;
                    return this;
                }

                public Builder totalSize(long totalSize) {
                    mParams.totalSize = totalSize;
                    return this;
                }

                public Builder cost(long cost) {
                    mParams.cost = cost;
                    return this;
                }

                public Builder extra(String extra) {
                    mParams.extra = extra;
                    return this;
                }

                public Builder logDetail(String logDetail) {
                    mParams.logDetail = logDetail;
                    return this;
                }

                public AlarmParams build() {
                    return mParams;
                }
            }
        }
    }
}
