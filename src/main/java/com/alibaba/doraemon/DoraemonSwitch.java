/*
 * Static front for the switches: each getter reads the current provider once and forwards to it,
 * falling back to DEFAULTS when none is set. The provider field is volatile, so a provider
 * installed on one thread is seen by the next getter called on any other thread.
 */
package com.alibaba.doraemon;

/**
 * The switches of the Doraemon libraries, read from the provider the app sets; without one each
 * switch has its built-in value.
 */
public class DoraemonSwitch {

    /**
     * Overrides nothing, so each answer is the interface default, for example isDebugLogEnable
     * false and getCacheSizeExtendTimes 1.
     */
    private static final IDoraemonSwitchProvider DEFAULTS = new IDoraemonSwitchProvider() {
    };

    private static volatile IDoraemonSwitchProvider sProvider;

    /**
     * Package-private and reached through Doraemon.setDoraemonSwitchProvider; passing null brings
     * back the defaults.
     */
    static void setProvider(IDoraemonSwitchProvider provider) {
        sProvider = provider;
    }

    private static IDoraemonSwitchProvider provider() {
        // Read once into a local, so the null test and the returned provider cannot see two
        // different values if another thread sets the field in between.
        IDoraemonSwitchProvider provider = sProvider;
        return provider == null ? DEFAULTS : provider;
    }

    /**
     * True while getters still answer from DEFAULTS, which lets callers tell built-in values apart
     * from ones an app chose.
     */
    public static boolean isProviderEmpty() {
        return sProvider == null;
    }

    public static boolean isDebugLogEnable() {
        return provider().isDebugLogEnable();
    }

    public static boolean isImageRequestOptEnable() {
        return provider().isImageRequestOptEnable();
    }

    public static boolean isRequestQueueOptEnable() {
        return provider().isRequestQueueOptEnable();
    }

    public static boolean isRequestResponseOptEnable() {
        return provider().isRequestResponseOptEnable();
    }

    public static boolean isTaskRunnerSafeThreadEnabled() {
        return provider().isTaskRunnerSafeThreadEnabled();
    }

    public static boolean isBitmapRecycleForbidden() {
        return provider().isBitmapRecycleForbidden();
    }

    public static boolean isPicHugeDownloadAsync() {
        return provider().isPicHugeDownloadAsync();
    }

    public static boolean isPicTimeOutTraceEnabled() {
        return provider().isPicTimeOutTraceEnabled();
    }

    public static boolean isGetAuthMediaUrlCaseQuery() {
        return provider().isGetAuthMediaUrlCaseQuery();
    }

    public static boolean isAudioMagicianResetOpt() {
        return provider().isAudioMagicianResetOpt();
    }

    public static boolean ignoreHttpErrorRetryWhenCancel() {
        return provider().ignoreHttpErrorRetryWhenCancel();
    }

    public static boolean isTraceFileLimit() {
        return provider().isTraceFileLimit();
    }

    public static boolean isEnableTraceFLHandleThread() {
        return provider().isEnableTraceFLHandleThread();
    }

    public static boolean isTraceFLExecutorMultipleEnable() {
        return provider().isTraceFLExecutorMultipleEnable();
    }

    public static boolean isTraceInfoForceUseWorkThread() {
        return provider().isTraceInfoForceUseWorkThread();
    }

    public static int getCacheSizeExtendTimes(String artifactName) {
        return provider().getCacheSizeExtendTimes(artifactName);
    }

    public static String fullFlowDefaultVersion(String bizType) {
        return provider().fullFlowDefaultVersion(bizType);
    }

    public static boolean isSampleFilter(String bizType, String combinedKey) {
        return provider().isSampleFilter(bizType, combinedKey);
    }

    /**
     * The cost is dropped unless a provider overrides logMultiMediaCost.
     */
    public static void logMultiMediaCost(String bizType, long cost) {
        provider().logMultiMediaCost(bizType, cost);
    }

    /**
     * Can return null, as the default does, so check the result before use.
     */
    public static IDoraemonSwitchProvider.IUnifyAlarm getUnifyAlarm(String bizType) {
        return provider().getUnifyAlarm(bizType);
    }
}
