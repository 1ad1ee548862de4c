/*
 * Sends app analytics through the UT tracker: control and item clicks, page enter and leave,
 * custom, login-failure and exposure events, and it also configures AppMonitor, the crash reporter
 * and MotuWatch. The class-load check sets sHasUTPkg, and each method that tests it falls back to
 * warning or throwing when it is false. setContext must come first, because the missing-module
 * path and getVersionName read sContext. Page-enter and page-leave calls add sCurrentUserId to the
 * page properties. The spm chain lives in two static fields: updatePageSpmCnt stores the page's
 * spm-cnt in mSpmCnt, click reporters cache the clicked spm, each then declares the next page's
 * spm-url from getCachedClickedSpm, and leavePage clears both.
 */
package com.alibaba.doraemon.impl.statistics.ut;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.watch.MotuWatch;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders.UTControlHitBuilder;
import com.ut.mini.UTHitBuilders.UTCustomHitBuilder;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class DoraemonUT {
    private static final String TAG = "DoraemonUT";
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    private static Context sContext;
    /**
     * Set once in the static block below and never changed afterwards; false means the UT or
     * AppMonitor classes are absent at runtime.
     */
    public static boolean sHasUTPkg = false;
    /**
     * Kept so that enterPage and leavePage can add it as the "userId" page property; null or empty
     * means no user property is added.
     */
    private static String sCurrentUserId = null;
    /**
     * Passed unchanged to AppMonitor.setStatisticsInterval in initMotu.
     */
    private static int MOTU_FG_INTERVAL = 600;
    private static final String PAGE_PREFIX = "Page_";
    /**
     * Gates the debug-only echo of each event to Log.e under DEBUG_STATISTICS_2_LOG_KEY; it only
     * has an effect when Doraemon runs in MODE_DEBUG.
     */
    private static boolean sDebugStatistics2Log = false;

    static {
        // Probes both classes by name, so the library can load without the UT jars and every
        // tracking method can check sHasUTPkg instead of failing with NoClassDefFoundError.
        try {
            Class lUTAnalytics = Class.forName("com.ut.mini.UTAnalytics");
            Class lAppMonitor = Class.forName("com.alibaba.mtl.appmonitor" + ".AppMonitor");
            if (lUTAnalytics != null && lAppMonitor != null) {
                sHasUTPkg = true;
            } else {
                sHasUTPkg = false;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            sHasUTPkg = false;
        }
    }

    /**
     * Must be called before any missing-module branch or getVersionName, because those call
     * sContext.getPackageName() directly.
     */
    public static void setContext(Context pContext) {
        sContext = pContext;
    }

    /**
     * 点击事件埋点
     *
     * @param ctrName 适用eventID 2001
     * @param args    事件参数
     */
    public static void ctrlClicked(String ctrName, Map<String, String> args) {
        // This overload throws inside the host package in every running mode, unlike
        // warnNoUTModule, which throws only outside release mode. The throw sits outside any try,
        // so it reaches the caller.
        if (!sHasUTPkg) {
            if (DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
            return;
        }
        // Validation runs after the module check and outside the try, so an invalid map raises a
        // RuntimeException to the caller.
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        // The debug echo is one tab-separated line, for example "send\tk-v" for ctrName "send" and
        // args {k=v}.
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && isDebugStatistics2Log()) {
            StringBuilder _tMsg = new StringBuilder();
            _tMsg.append(ctrName);
            if (args != null) {
                for (Entry<String, String> _tEntry : args.entrySet()) {
                    if (_tEntry != null) {
                        _tMsg.append("\t").append(_tEntry.getKey()).append("-").append(_tEntry.getValue());
                    }
                }
            }
            Log.e(DEBUG_STATISTICS_2_LOG_KEY, _tMsg.toString());
        }
        try {
            // The control name is "-" followed by ctrName; "send" becomes "-send".
            // ctrlClickedWithBtn puts "Button" in front of the same pattern.
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("-").append(ctrName);
            UTControlHitBuilder lHitBuilder = new UTControlHitBuilder(ddStringBuilder.toString());
            // A null or empty map sets no properties.
            if (args != null && args.size() > 0) {
                lHitBuilder.setProperties(args);
            }

            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        } catch (Throwable e) {
            DoraemonLog.e(TAG, e.toString());
        }
    }

    /**
     * 点击事件埋点
     *
     * @param pageName 当前页面名
     * @param ctrName  当前控件名
     * @param args     事件参数
     */
    public static void ctrlClicked(String pageName, String ctrName, Map<String, String> args) {
        // Here validation comes before the module check and outside the try, so an invalid map
        // still reaches the caller as an exception.
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        try {
            // The RuntimeException thrown in this branch is inside the try, so the catch below
            // takes it and only logs it.
            if (!sHasUTPkg) {
                if (DD_PACKAGE.equals(sContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
                return;
            }
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && isDebugStatistics2Log()) {
                StringBuilder _tMsg = new StringBuilder();
                _tMsg.append(pageName).append("\t").append(ctrName);
                if (args != null) {
                    for (Entry<String, String> _tEntry : args.entrySet()) {
                        if (_tEntry != null) {
                            _tMsg.append("\t").append(_tEntry.getKey()).append("-").append(_tEntry.getValue());
                        }
                    }
                }
                Log.e(DEBUG_STATISTICS_2_LOG_KEY, _tMsg.toString());
            }
            // A null or empty pageName is reported as "UnKnown" rather than passed to the builder.
            String uiPageName = "UnKnown";
            if (!TextUtils.isEmpty(pageName)) {
                uiPageName = pageName;
            }

            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("-").append(ctrName);
            // The hit carries the page name and "-"+ctrName; "Chat" and "send" give page "Chat"
            // and control "-send".
            UTControlHitBuilder lHitBuilder = new UTControlHitBuilder(uiPageName, ddStringBuilder.toString());

            if (args != null) {
                lHitBuilder.setProperties(args);
            }

            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        } catch (Exception e) {
            DoraemonLog.e(TAG, e.toString());
        }

    }

    public static void itemClicked(String ctrName, Map<String, String> args) {
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        try {
            if (!sHasUTPkg) {
                // warnNoUTModule is called inside the try, so a RuntimeException it throws is
                // caught by the Exception handler and logged.
                warnNoUTModule();
                return;
            }

            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && isDebugStatistics2Log()) {
                StringBuilder _tMsg = new StringBuilder();
                _tMsg.append(ctrName);
                if (args != null) {
                    for (Entry<String, String> _tEntry : args.entrySet()) {
                        if (_tEntry != null) {
                            _tMsg.append("\t").append(_tEntry.getKey()).append("-").append(_tEntry.getValue());
                        }
                    }
                }
                Log.e(DEBUG_STATISTICS_2_LOG_KEY, _tMsg.toString());
            }

            // Unlike ctrlClicked, ctrName is used as given, with no "-" prefix.
            UTControlHitBuilder lHitBuilder = new UTControlHitBuilder(ctrName);

            if (args != null) {
                lHitBuilder.setProperties(args);
            }

            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

        } catch (Exception e) {
            DoraemonLog.e(TAG, e.toString());
        }
    }

    public static void itemClicked(String pageName, String ctrName, Map<String, String> args) {
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        try {
            if (!sHasUTPkg) {
                if (DD_PACKAGE.equals(sContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
                return;
            }

            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && isDebugStatistics2Log()) {
                StringBuilder _tMsg = new StringBuilder();
                _tMsg.append(pageName).append("\t").append(ctrName);
                if (args != null) {
                    for (Entry<String, String> _tEntry : args.entrySet()) {
                        if (_tEntry != null) {
                            _tMsg.append("\t").append(_tEntry.getKey()).append("-").append(_tEntry.getValue());
                        }
                    }
                }
                Log.e(DEBUG_STATISTICS_2_LOG_KEY, _tMsg.toString());
            }

            // pageName goes to the builder as given, with no "UnKnown" fallback and no "Page_"
            // prefix.
            UTControlHitBuilder lHitBuilder = new UTControlHitBuilder(pageName, ctrName);

            if (args != null) {
                lHitBuilder.setProperties(args);
            }

            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

        } catch (Exception e) {
            DoraemonLog.e(TAG, e.toString());
        }

    }

    /**
     * 设置当前用户
     *
     * @param userId 用户ID
     */
    public static void setCurrentUserId(String userId) {
        // The field is stored first, so getCurrentUserId and page events see the new id even if
        // the UT update fails.
        sCurrentUserId = userId;
        try {
            UTAnalytics.getInstance().updateUserAccount(userId, userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is outside the try, so an exception from the crash reporter reaches the
        // caller.
        MotuCrashReporter.getInstance().setUserNick(sCurrentUserId);
    }

    public static String getCurrentUserId() {
        return sCurrentUserId;
    }

    /**
     * 统计日志的 log tag
     */
    private static final String DEBUG_STATISTICS_2_LOG_KEY = "DDStatistics";

    /**
     * 设置是否打印出统计信息log，需要注意的是该值一旦设置为true，当前被设置的值就一直为true了，除非重新设置为false
     *
     * @param debug 是否打印
     */
    public static void setDebugStatistics2Log(boolean debug) {
        sDebugStatistics2Log = debug;
    }

    /**
     * 是否打印统计信息log
     */
    public static boolean isDebugStatistics2Log() {
        return sDebugStatistics2Log;
    }

    /**
     * 进入新页面
     */
    public static void enterPage(Object callerPage, String pageName) {
        // A null map is passed on, so only the userId property can be added downstream.
        enterPage(callerPage, pageName, null);
    }

    /***
     * 进入新页面
     *
     * @param pageObject    活动页面对象
     * @param pageName      页面名称
     * @param aPageTrackMap 页面分析参数，A=a&B=b
     */
    public static void trackPageEnter(Object pageObject, String pageName, Bundle aPageTrackMap) {
        // Adds an empty map under UT_MAP when the bundle lacks one, before the bundle is handed to
        // convertToUrlEncodedMap. A null bundle is passed on unchanged.
        if (aPageTrackMap != null && aPageTrackMap.get(UT_MAP) == null) {
            aPageTrackMap.putSerializable(UT_MAP, new HashMap<String, String>());
        }
        enterPage(pageObject, pageName, UserTrackUtils.convertToUrlEncodedMap(aPageTrackMap));
    }

    /**
     * 进入新页面
     */
    public static void enterPage(Object callerPage, String pageName, Map<String, String> args) {
        enterPage(callerPage, pageName, args, false);
    }

    /**
     * 进入新页面
     *
     * @param pageObject  页面对象
     * @param pageName    页面名称
     * @param args        页面属性
     * @param aIsDonotSkipFlag 为true时使用 pageAppearDonotSkip
     */
    public static void enterPage(Object pageObject, String pageName, Map<String, String> args, boolean aIsDonotSkipFlag) {
        // Same missing-module handling as the first ctrlClicked: it throws in the host package in
        // any mode, and otherwise warns and reports nothing.
        if (!sHasUTPkg) {
            if (DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
            return;
        }

        // The flag chooses pageAppearDonotSkip, which also takes the name, or plain pageAppear.
        // Either way, page appearance is signalled before name and properties are updated.
        if(aIsDonotSkipFlag){
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObject, pageName);
        }else {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObject);
        }

        // When a user id is set, it is written into args; a map supplied by the caller is changed
        // in place, and a null one is replaced by a new map.
        if (!TextUtils.isEmpty(sCurrentUserId)) {
            if (args == null) {
                args = new HashMap<String, String>();
            }
            args.put("userId", sCurrentUserId);
        }

        // The name gets "Page_" only if it lacks it: "Chat" becomes "Page_Chat", while "Page_Chat"
        // stays as it is. An empty name leaves the tracker's page name untouched.
        if (!TextUtils.isEmpty(pageName)) {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            if (!pageName.startsWith(PAGE_PREFIX)) {
                ddStringBuilder.append(PAGE_PREFIX);
            }
            ddStringBuilder.append(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, ddStringBuilder.toString());
        }

        if (args != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, args);
        }

        String spmCntTEMP = null;
        // A non-empty "spm-cnt" in args also goes through updatePageSpmCnt, which sets mSpmCnt and
        // declares the next page's spm-url.
        if (args != null && args.containsKey(SPM_CNT)) {
            spmCntTEMP = args.get(SPM_CNT);
        }

        if (!TextUtils.isEmpty(spmCntTEMP)) {
            updatePageSpmCnt(pageObject, spmCntTEMP);
        }
    }

    /**
     * 离开页面
     */
    public static void leavePage(Object callerPage, String pageName) {
        leavePage(callerPage, pageName, null);
    }

    /**
     * 离开页面
     *
     * @param pageObject  页面对象
     * @param pageName    页面名称
     * @param args        页面属性
     */
    public static void leavePage(Object pageObject, String pageName, Map<String, String> args) {
        // Clearing comes before the module check, so the cached click spm and page spm-cnt are
        // reset on every leave, even when nothing is reported.
        clearCachedClickedSpm();
        if (!sHasUTPkg) {
            if (DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
            return;
        }

        if (!TextUtils.isEmpty(sCurrentUserId)) {
            if (args == null) {
                args = new HashMap<String, String>();
            }
            args.put("userId", sCurrentUserId);
        }

        // Same "Page_" prefixing as enterPage, so enter and leave report one page name.
        if(!TextUtils.isEmpty(pageName)) {

            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            if (!pageName.startsWith(PAGE_PREFIX)) {
                ddStringBuilder.append(PAGE_PREFIX);
            }
            ddStringBuilder.append(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, ddStringBuilder.toString());
        }
        // Caller properties come only from an Activity's intent extras under "ut-map". They are
        // merged only when args is non-null; with no user id and no args passed, they are ignored.
        Map<String, String> callerMap = getUtMap(pageObject);
        if (args != null && callerMap != null && callerMap.size() > 0) {
            args.putAll(UserTrackUtils.convertToUrlEncodedMap(callerMap));
            // After merging, "_pre", "spm-url" and "spm-pre" are removed from callerMap, so a
            // later leavePage reading the same map does not report them again.
            callerMap.remove(PRE);
            callerMap.remove(SPM_URL);
            callerMap.remove(SPM_PRE);

        }

        if (args != null && args.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, args);
        }

        // Disappearance is sent last, after name and properties are updated for the page object.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObject);
    }

    /**
     * Returns null for a null caller, a caller that is not an Activity, an intent without extras,
     * or a "ut-map" value that is not a Map. The cast does not check element types.
     */
    private static Map<String, String> getUtMap(Object caller) {
        Bundle bundle = null;
        Map<String, String> callerMap = null;
        if (null != caller) {
            if (caller instanceof Activity) {
                Intent intent = ((Activity) caller).getIntent();
                if (null != intent) {
                    bundle = intent.getExtras();
                }
            }

            if (bundle != null && bundle.get(UT_MAP) != null) {
                Object map = bundle.get(UT_MAP);
                if (map instanceof Map) {
                    try {
                        callerMap = (Map<String, String>) bundle.get(UT_MAP);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return callerMap;
    }

    /**
     * 初始化motu
     *
     * @param userNick 用户昵称
     * @param ttid     渠道号
     */
    public static void initMotu(String userNick, String ttid, int runningMode, String appKey,
                                String appSecret, boolean enbaleWatch) {
        try {
            // MODE_RELEASE turns AppMonitor logging off, and every other mode turns it on.
            if (runningMode == Doraemon.MODE_RELEASE) {
                AppMonitor.enableLog(false);
            } else {
                AppMonitor.enableLog(true);
            }
            AppMonitor.setSampling(10000);
            AppMonitor.setStatisticsInterval(MOTU_FG_INTERVAL);
            // The crash reporter is set up only when the passed runningMode is not MODE_DEBUG.
            // Note that this uses the parameter, not Doraemon.getRunningMode().
            if (Doraemon.MODE_DEBUG != runningMode) {
                initMotuCrashReporter(runningMode, userNick, appKey, ttid, enbaleWatch);
            }
            // Any Throwable in this block, including from crash-reporter setup, is printed and
            // swallowed, so initMotu never throws.
            UTAnalytics.getInstance().updateUserAccount(userNick, userNick, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化UT
     */
    public static void initUT(final Application application, final String ttid, final int runningMode, final String appKey,
                              final String appSecret) {
        // Returns before touching UT when the classes are missing; warnNoUTModule throws only in
        // the host package outside release mode.
        if (!sHasUTPkg) {
            warnNoUTModule();
            return;
        }
        try {
            // In debug mode the VM policy is cleared with an empty builder before UT is
            // initialized, and the finally block below installs the leak-detection policy again.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            // The anonymous IUTApplication feeds UT its settings. The version comes from the
            // package manager, the channel is ttid, request signing uses appKey, and UT logging is
            // on outside release mode.
            UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {

                @Override
                public final String getUTAppVersion() {
                    return getVersionName();
                }

                @Override
                public final String getUTChannel() {
                    return ttid;
                }

                @Override
                public final IUTRequestAuthentication getUTRequestAuthInstance() {
                    return new UTSecuritySDKRequestAuthentication(appKey);
                }

                @Override
                public final boolean isUTLogEnable() {
                    return Doraemon.MODE_RELEASE != Doraemon.getRunningMode();
                }

                @Override
                public final boolean isAliyunOsSystem() {
                    return false;
                }

                @Override
                public final IUTCrashCaughtListner getUTCrashCraughtListener() {
                    return null;
                }

                // UT's own crash handler is disabled and no crash listener is given; crash capture
                // in this class goes through initMotuCrashReporter.
                @Override
                public final boolean isUTCrashHandlerDisable() {
                    return true;
                }
            });

            // With automatic page tracking off, pages are reported only through enterPage,
            // leavePage and the related calls here.
            UTAnalytics.getInstance().turnOffAutoPageTrack();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Runs even when initialization throws, so debug builds always end with leak detection
            // on. The detectors depend on the API level: only SQLite leaks before HONEYCOMB,
            // closables from HONEYCOMB, and registrations from JELLY_BEAN.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
                            .build());
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                            .detectLeakedClosableObjects().penaltyLog().build());
                } else {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                            .detectLeakedClosableObjects().detectLeakedRegistrationObjects().penaltyLog().build());
                }
            }
        }
    }

    public static void updateUserAccount(String userAccount) {
        if (!sHasUTPkg) {
            warnNoUTModule();
            return;
        }
        // An empty account is ignored, not sent.
        if (!TextUtils.isEmpty(userAccount)) {
            UTAnalytics.getInstance().updateUserAccount(userAccount, userAccount, null);
        }
    }

    public static void customEvent(String pageName, String eventName, Map<String, String> args) {
        if (!sHasUTPkg) {
            warnNoUTModule();
            return;
        }

        // Validation is outside any try, and so is the send, so exceptions from either reach the
        // caller.
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }

        UTCustomHitBuilder builder = new UTCustomHitBuilder(eventName);

        // The event page is set only for a non-empty pageName.
        if (!TextUtils.isEmpty(pageName)) {
            builder.setEventPage(pageName);
        }
        if (args != null) {
            builder.setProperties(args);
        }

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void loginFail(String arg1, String arg2, String arg3, String arg4, Map<String, String> args) {
        if (!sHasUTPkg) {
            warnNoUTModule();
            return;
        }
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        // arg1 fills the page slot, arg2 and arg3 fill the first two argument slots, and the third
        // slot is null, with a fixed event id.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(arg1, 771,
                arg2, arg3, null, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void initMotuCrashReporter(int runningMode, String userNick, String appKey, String ttid,
                                             boolean enbaleWatch) {
        // Builds a crash-report configuration: debug only in MODE_DEBUG, ANR capture limited to
        // the main thread only in MODE_RELEASE, and system, radio and event logs plus all threads
        // dumped.
        ReporterConfigure lmotuConfigure = new ReporterConfigure();
        lmotuConfigure.setEnableDebug(Doraemon.MODE_DEBUG == runningMode);

        lmotuConfigure.setEnableDumpSysLog(true);//设置为true,崩溃详情页会显示异常时刻的系统log
        lmotuConfigure.setEnableDumpRadioLog(true); //设置为true,崩溃详情页会显示异常时刻的radio log
        lmotuConfigure.setEnableDumpEventsLog(true); // 设置为true,崩溃详情页会显示异常时刻的event log
        lmotuConfigure.setEnableCatchANRException(true);
        lmotuConfigure.setEnableANRMainThreadOnly(Doraemon.MODE_RELEASE == runningMode);
        lmotuConfigure.setEnableDumpAllThread(true);

        // The app id is appKey followed by "@android"; appKey "12345" gives "12345@android".
        DDStringBuilder appIdStrBuilder = DDStringBuilderProxy.getDDStringBuilder();
        appIdStrBuilder.append(appKey).append("@android");
        // Uses sContext and getVersionName, so setContext must have been called first.
        MotuCrashReporter.getInstance().enable(sContext, appIdStrBuilder.toString(), appKey, getVersionName(), ttid,
                userNick, lmotuConfigure);

        // When a watch config exists, enbaleWatch true always turns main-looper monitoring on.
        // Otherwise it is turned off only in MODE_RELEASE, and other modes keep the config's
        // current value.
        if (MotuWatch.getInstance().getWatchConfig() != null) {
            if (enbaleWatch) {
                MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor = false;
            } else if (Doraemon.MODE_RELEASE == runningMode) {
                MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor = true;
            }
        }
    }

    /**
     * Falls back to "1.0.0" when the package is not found; sContext must be set, or this throws
     * NullPointerException.
     */
    private static String getVersionName() {
        String versionName = "1.0.0";
        try {
            PackageInfo pi = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),
                    0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Sent as the "log_ding_version" property with spm-cnt updates and spm-tagged clicks.
     */
    private static final String VERSION_CODE = "1.0";

    /**
     * Throws only inside the host package and outside release mode, and otherwise only logs.
     * Callers return afterwards.
     */
    private static void warnNoUTModule() {
        if (DD_PACKAGE.equals(sContext.getPackageName()) && Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throw new RuntimeException("please add UT module !");
        } else {
            DoraemonLog.w(TAG, "please add UT module");
        }
    }


    final private static String SPM_CNT = "spm-cnt";
    final private static String SPM_URL = "spm-url";
    final private static String SPM_PRE = "spm-pre";
    final private static String PRE = "_pre";
    final private static String UT_MAP = "ut-map";
    final private static String BT = "Button";

    /**
     * @param pageObject    activity或fragment
     * @param pageCnt       页面的CNT位
     */
    public static void updatePageSpmCnt(Object pageObject, String pageCnt) {
        updatePageSpmCnt(pageObject, pageCnt, null);
    }

    /**
     * @param pageObject    activity或fragment
     * @param pageCnt       页面的CNT位
     * @param argsMap       附带的页面属性
     */
    public static void updatePageSpmCnt(Object pageObject, String pageCnt, @Nullable Map<String, String> argsMap) {
        // An empty pageCnt does nothing: mSpmCnt and the next page's spm-url stay as they were.
        if (!TextUtils.isEmpty(pageCnt)) {
            Map<String, String> map = new HashMap<String, String>();
            if (null != argsMap && !argsMap.isEmpty()) {
                map.putAll(argsMap);
            }
            // spm-cnt and log_ding_version are put after the caller's map, so they override
            // same-named keys in argsMap.
            map.put(SPM_CNT, pageCnt);
            map.put("log_ding_version", VERSION_CODE);

            // Stored before reporting, so later uploadClickPropsWithSpmCD calls build their spm
            // from this page's cnt.
            mSpmCnt = pageCnt;
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, map);
            // The next page's spm-url becomes the cached click spm if one is set, otherwise this
            // pageCnt.
            updateNextPageSpmUrl(getCachedClickedSpm());
        }
    }

    /**
     * 将下一页面的 spm-url 声明为给定值
     *
     * @param nextPageCD 下一页面入口的spm信息
     */
    private static void updateNextPageSpmUrl(String nextPageCD) {
        // A null value is put as it is; the map always holds only the "spm-url" key.
        Map<String, String> nextMap = new HashMap<String, String>();
        nextMap.put(SPM_URL, nextPageCD);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextMap);
    }

    /**
     * 用于控件级别的UT点击上报, 此方法的spmD为page页面的spm-cnt后的D位, C位固定为"1"
     *
     * @param view          操作的控件
     * @param ctrName       控件名
     * @param argsMap       附带的参数
     * @param cntD          页面cnt后的D位或containerID + I
     */
    public static void uploadClickPropsWithSpmD(View view, final String ctrName, Map<String, String> argsMap,
                                                String cntD) {
        // Fixes the C segment to "1" and passes cntD as the D segment.
        uploadClickPropsWithSpmCD(view, ctrName, argsMap, "1", cntD);
    }

    /**
     * 用于控件级别的UT点击上报, 此方法的SpmC为page页面的spm-cnt后的C位
     *
     * @param view          操作的控件
     * @param ctrName       控件名
     * @param argsMap       附带的参数
     * @param pageCntC      页面cnt后的C位
     * @param pageCntD      页面cnt后的D位或containerID + I
     */
    public static void uploadClickPropsWithSpmCD(View view, String ctrName, Map<String, String> argsMap,
                                                 String pageCntC, String pageCntD) {
        // The full spm is built from the last stored page spm-cnt; after leavePage or skipPage,
        // mSpmCnt is null.
        String spmABCD = UserTrackUtils.getSpmABCDWithSpmCD(mSpmCnt, pageCntC, pageCntD);
        if (TextUtils.isEmpty(spmABCD)) {
            // An empty result drops the click. It is logged only outside release mode, and nothing
            // is sent.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                DoraemonLog.e(TAG, "invalid spm cnt");
            }
        } else {
            uploadClickProps(view, ctrName, argsMap, spmABCD);
        }
    }

    /**
     * 在提供控件被点击时的自动上报, 为了实现N级页面跳转, 建议使用{@link #uploadClickPropsWithSpmD(View, String, Map, String)} 或
     * {@link #uploadClickPropsWithSpmCD(View, String, Map, String, String)}
     *
     * @param view    被点击的控件
     * @param ctrName 控件名
     * @param argsMap 附带的参数
     * @param spm     当前页面到下一级页面所经过的当前页面CD位, 作为 spm-url 上报
     */
    public static void uploadClickProps(View view, final String ctrName, Map<String, String> argsMap,
                                        String spm) {
        // A caller's map is changed in place: spm-url and log_ding_version are written into it.
        if (null == argsMap) {
            argsMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(spm)) {
            argsMap.put(SPM_URL, spm);
        }
        argsMap.put("log_ding_version", VERSION_CODE);

        // Set here, but ctrlClickedWithBtn sets the cache again from the converted map's
        // "spm-url", or to null if that key is absent.
        mCachedClickedSpm = spm;
        DoraemonUT.ctrlClickedWithBtn(ctrName, UserTrackUtils.convertToUrlEncodedMap(argsMap));
    }

    private static void ctrlClickedWithBtn(String ctrName, Map<String, String> args) {
        // The cache is updated before validation and the module check, so it changes even when the
        // click is not sent.
        if (null != args && args.containsKey(SPM_URL)) {
            mCachedClickedSpm = args.get(SPM_URL);
        } else {
            mCachedClickedSpm = null;
        }
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        // Throws in the host package in any mode; this throw is outside the try, so it reaches the
        // caller.
        if (!sHasUTPkg) {
            if (DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
            return;
        }
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && isDebugStatistics2Log()) {
            StringBuilder _tMsg = new StringBuilder();
            _tMsg.append(ctrName);
            if (args != null) {
                for (Entry<String, String> _tEntry : args.entrySet()) {
                    if (_tEntry != null) {
                        _tMsg.append("\t").append(_tEntry.getKey()).append("-").append(_tEntry.getValue());
                    }
                }
            }
            Log.e(DEBUG_STATISTICS_2_LOG_KEY, _tMsg.toString());
        }
        try {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            // The control name is "Button-" plus ctrName; "send" becomes "Button-send".
            ddStringBuilder.append(BT).append("-").append(ctrName);
            UTControlHitBuilder lHitBuilder = new UTControlHitBuilder(ddStringBuilder.toString());
            if (args != null && args.size() > 0) {
                lHitBuilder.setProperties(args);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            // After the click is sent, the next page's spm-url is declared from the cache, or from
            // mSpmCnt when the cache is empty.
            updateNextPageSpmUrl(getCachedClickedSpm());
        } catch (Throwable e) {
            DoraemonLog.e(TAG, e.toString());
        }
    }

    /**
     * These two fields are the spm chain state shared by the page and click methods; they are
     * cleared by clearCachedClickedSpm, and skipPage clears mSpmCnt alone.
     */
    private static String mCachedClickedSpm = null;
    private static String mSpmCnt = null;

    public static void clearCachedClickedSpm() {
        mCachedClickedSpm = null;
        mSpmCnt = null;
    }

    /**
     * A clicked spm wins over the page cnt: with the cache "" and mSpmCnt "a.b.c.d", the result is
     * "a.b.c.d". When both are empty or null, the result is mSpmCnt.
     */
    public static String getCachedClickedSpm() {
        return !TextUtils.isEmpty(mCachedClickedSpm) ? mCachedClickedSpm : mSpmCnt;
    }

    /**
     * 手动曝光采集
     */
    public static void exposureManual(final @NonNull String page, final @Nullable String arg1, final @Nullable String arg2,
                                      final @Nullable String arg3, final @Nullable Map<String, String> args) {
        if (!sHasUTPkg) {
            warnNoUTModule();
            return;
        }

        // Validation and sending are outside any try, so exceptions from either reach the caller.
        if (UserTrackUtils.isArgsInvalid(args)) {
            throw new RuntimeException("UT EventId Invalid args:" + args.toString());
        }
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && isDebugStatistics2Log()) {
            StringBuilder _tMsg = new StringBuilder();
            // The debug line joins the fields with no separator, for example "page=Xarg1=null…".
            _tMsg.append("page=").append(page).append("arg1=").append(arg1).append("arg2=").append(arg2).append
                    ("arg3=").append(arg3);
            if (args != null) {
                for (Entry<String, String> _tEntry : args.entrySet()) {
                    if (_tEntry != null) {
                        _tMsg.append("\t").append(_tEntry.getKey()).append("-").append(_tEntry.getValue());
                    }
                }
            }
            Log.e(DEBUG_STATISTICS_2_LOG_KEY, _tMsg.toString());
        }

        // page and the three args go to the original custom hit with a fixed event id.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, 2201, arg1, arg2, arg3, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static boolean startAutoExposureTrack(Activity activity) {
        // Returns whatever UTTeamWork reports; there is no module check here.
        return UTTeamWork.getInstance().startExpoTrack(activity);
    }

    public static void setExposureTag(View view, final String pageName, final String arg1, Map<String, String> args) {
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, pageName, arg1, args);
    }

    /**
     * 以C位"1"设置曝光tag
     */
    public static void setExposureTagWithSpmD(View view, String pageSpmCnt, String pageSpmD,
                                              Map<String, String> args) {
        setExposureTagWithSpmCD(view, pageSpmCnt, "1", pageSpmD, args);
    }

    /**
     * 增强版曝光，根据页面CNT拼接spm, C位和D位由参数指定
     */
    public static void setExposureTagWithSpmCD(View view, String pageCnt, String pageC, String pageD, Map<String,
            String> args) {
        // Both the full spm and the page spm are derived from the given pageCnt, not from mSpmCnt.
        String spmABCD = UserTrackUtils.getSpmABCDWithSpmCD(pageCnt, pageC, pageD);
        String pageSpmABC = UserTrackUtils.getSpmABCWithSpmC(pageCnt, pageC);
        Map<String, String> map = new HashMap<String, String>();
        // spm-url is put first, so an "spm-url" key in args overrides it in the property map.
        map.put(SPM_URL, spmABCD);
        if (null != args) {
            map.putAll(args);
        }
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, pageSpmABC, spmABCD, map);
    }

    public static void skipPage(Object callerPage) {
        try {
            // Clears only the page cnt; a cached click spm survives, and getCachedClickedSpm still
            // returns it.
            mSpmCnt = null;
            UTAnalytics.getInstance().getDefaultTracker().skipPage(callerPage);
        } catch (Throwable e) {
            // Any failure is swallowed, and it is logged only outside release mode.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                DoraemonLog.e(TAG, e.toString());
            }
        }
    }

    public static void trackPageEnter(Object pageObject, String pageName, Bundle aPageTrackMap,
                                      boolean aIsDonotSkipFlag) {
        // Same UT_MAP guarantee as the other trackPageEnter, but it passes on the skip flag.
        if (aPageTrackMap != null && aPageTrackMap.get(UT_MAP) == null) {
            aPageTrackMap.putSerializable(UT_MAP, new HashMap<String, String>());
        }
        enterPage(pageObject, pageName, UserTrackUtils.convertToUrlEncodedMap(aPageTrackMap), aIsDonotSkipFlag);
    }

    /***
     * 上传页面属性
     *
     * @param pageObject    活动页面对象
     * @param aPageArgsMap  页面分析参数
     */
    public static void trackUpdatePageProperties(Object pageObject, Map<String, String> aPageArgsMap) {
        // A null page or map is ignored, and nothing is reported.
        if (pageObject == null || aPageArgsMap == null) {
            return;
        }

        Map<String, String> map = UserTrackUtils.convertToUrlEncodedMap(aPageArgsMap);
        // Nothing is sent when the converted map is null or empty.
        if (map != null && map.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, map);
        }
    }

    /**
     * 支持非RX页面的UT自动跳过
     */
    public static void skipPageBack(final Activity aPageObject) {
        // Forwarded to the tracker with no module check.
        UTAnalytics.getInstance().getDefaultTracker().skipPageBack(aPageObject);
    }
}
