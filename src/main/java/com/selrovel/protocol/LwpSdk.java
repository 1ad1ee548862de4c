/*
 * Sets up the push SDK through a process-wide singleton: init builds the shared I/O executor,
 * logging and reporting, an optional Extension loaded by class name from manifest meta-data, the
 * scheduling engine, the keep-alive PendingIntents and the CloudSettingPushModel engine, then
 * registers command handlers and subscriptions. startKeepAlive must follow init, since it passes
 * the engine, context and PendingIntents built there to AuthParamFactory. shutdown stops the
 * engine and keep-alive task and drops the singleton, so the next getInstance returns a fresh
 * object whose init runs again.
 */
package com.selrovel.protocol;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selrovel.protocol.android.AuthParamFactory;
import com.selrovel.protocol.android.AuthStorage;
import com.selrovel.protocol.android.CloudSettingPushModel;
import com.selrovel.protocol.android.ConfigCommandExecutor;
import com.selrovel.protocol.android.DefaultIoTaskExecutor;
import com.selrovel.protocol.android.EventReporter;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.Foreground;
import com.selrovel.protocol.android.IoTaskExecutor;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.ScheduleEngine;
import com.selrovel.protocol.android.SdkEnvironment;
import com.selrovel.protocol.android.log.StatisticsWorker;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(8)
public class LwpSdk {
    /**
     * Action set on the keep-alive service Intent; a change must happen before init to affect the
     * PendingIntents built there.
     */
    public static String keepAliveAction = "app_keep_alive";

    private static LwpSdk instance;
    private Context context;

    private CloudSettingPushModel engine;
    private PendingIntent serviceIntent;
    private PendingIntent serviceIntentSecondary;

    private AuthParamFactory keepAliveTask;
    private IoTaskExecutor executor;
    /**
     * Lets init run its body only on the first call to this object; later calls return without
     * doing anything.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private LwpSdk() {
    }

    public static synchronized LwpSdk getInstance() {
        if (instance == null) {
            instance = new LwpSdk();
        }

        return instance;
    }

    public void init(Application app, Context context) {
        init(app, context, null);
    }

    public void init(Application app, final Context context, Class<? extends LWPService> lwpServiceClazz) {
        if (initialized.compareAndSet(false, true)) {
            SdkEnvironment.init(context);

            executor = new DefaultIoTaskExecutor();
            //打印日志
            Executor logExecutor = new Executor() {

                @Override
                public void execute(final Runnable command) {
                    executor.submit(new IoTaskExecutor.NamedTask("perflog") {

                        @Override
                        public void run() {
                            command.run();
                        }
                    });
                }
            };
            TraceLogger.init(context, logExecutor, Config.FILE_LOG_LEVEL);
            StatisticsWorker.init();
            EventReporter.init(executor);

            // context must be stored before createExtension, because readMetaData looks up
            // manifest meta-data through this.context.
            this.context = context;

            Extension extension = createExtension(context);
            // Without an extension, Config.vhost is left unchanged and null is passed on to
            // ScheduleEngine and the engine.
            if (extension != null) {
                Config.vhost = extension.vhost();
            }

            ScheduleEngine scheduleEngine = new ScheduleEngine(executor, extension);

            if (app != null) {
                Foreground.init(app);
            }
            //创建保活Service的PendingIntent
            if (lwpServiceClazz != null) {
                Intent intent = new Intent(context, lwpServiceClazz);
                intent.setAction(keepAliveAction);
                // Request code 0 gives the primary PendingIntent; without a service class both
                // intents stay null and the engine receives them as null.
                serviceIntent = PendingIntent.getService(context, 0, intent, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 6.0及以上系统使用两个requestCode来创建PendingIntent
                    serviceIntentSecondary = PendingIntent.getService(context, 1, intent, 0);
                }
            }

            engine = new CloudSettingPushModel(executor, extension, scheduleEngine, context, serviceIntent, serviceIntentSecondary);

            AuthStorage remoteLogWorker = new AuthStorage();

            // Handlers for the command names "log", "aladdin" and "conf" are registered with
            // CommandHandler, and a CommandHandler instance is subscribed to "/push/lwp".
            CommandHandler.register("log", remoteLogWorker);
            LWP.subscribe("/push/lwp", new CommandHandler(executor));
            CommandHandler.register("aladdin", scheduleEngine);
            CommandHandler.register("conf", new ConfigCommandExecutor(executor));
            // Answers every request on "/!" with an OK response built from that request, doing
            // nothing else.
            LWP.subscribe("/!", new Receive() {
                @Override
                public void apply(Object in, Callback out) {
                    out.apply(Response.response((Request) in, Constants.Status.OK).build());
                }
            });
            TraceLogger.i("[Init] LWP initialized done");
        }
    }

    public void startKeepAlive() {
        // Creates and starts the keep-alive task at most once; later calls do nothing while
        // keepAliveTask is set.
        if (null == keepAliveTask) {
            keepAliveTask = new AuthParamFactory(engine, context, serviceIntent, serviceIntentSecondary);
            keepAliveTask.start();
        }
    }

    /**
     * Instantiates the class named by the "lwp.extension" meta-data entry through its public
     * Context constructor; any exception, such as a missing class or constructor, is logged and
     * yields null.
     */
    private Extension createExtension(Context context) {
        try {
            String name = readMetaData("lwp.extension");
            if (name != null) {
                Class<?> clz = Class.forName(name);
                Constructor<?> constructor = clz.getConstructor(Context.class);
                return (Extension) constructor.newInstance(context);
            }
        } catch (Exception e) {
            TraceLogger.e("[Init] get extension error", e);
        }

        return null;
    }

    /**
     * Returns null when the package lookup fails with NameNotFoundException.
     */
    private String readMetaData(String name) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            result = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return result;
    }

    public void shutdown() {
        if (engine != null) {
            engine.stop();
        }
        if (keepAliveTask != null) {
            keepAliveTask.stop();
        }

        // Only the static reference is cleared; this object's initialized flag stays true, so
        // calling init on it again does nothing.
        instance = null;
    }

    public CloudSettingPushModel getEngine() {
        return engine;
    }

}
