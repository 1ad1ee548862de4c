/*
 * Turns trace parameters into alarm records and uploads them in the background. reportAlarm copies
 * the trace fields into an AlarmModel and, only while a user is logged in, starts an
 * AlarmUploadTask. The task's onExecuteRpc gates the upload on the VIP_USER cloud setting and
 * hands the model to the single client that belongs to the shared instance from getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.settings.CloudSetting;

public final class AlarmReporter {
    private static AlarmReporter instance;
    com.alibaba.wukong.auth.AlarmReporter alarmClient = null;

    /**
     * Runs one upload on the shared executor at low priority; as an inner class it reads
     * alarmClient of the reporter that created it.
     */
    class AlarmUploadTask extends ExecutableTask {
        private AlarmModel model;

        AlarmUploadTask(final AlarmModel model) {
            super(null, false, WKManager.getWKExecutor(), Priority.LOW);
            this.model = model;
        }

        @Override
        public final void onExecuteRpc(Object seq, Callback callback) {
            boolean skipCheck = false;
            if (!skipCheck) {
                boolean allow;
                CloudSettingsManager sm = CloudSettingsManager.getInstance();
                String module = CloudSetting.SettingKeys.VIP_USER.getModule();
                String key = CloudSetting.SettingKeys.VIP_USER.getKey();
                CloudSetting cs;
                // The shared settings cache is read first; on a miss the setting store is read and
                // any non-null result is cached, so later tasks skip the store.
                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(key)) {
                    String cacheKey = com.alibaba.wukong.auth.CloudSettingStore.buildKey(module, key);
                    cs = CloudSettingsManager.settingsCache.get(cacheKey);
                    if (cs == null) {
                        cs = sm.settingStore.loadSetting(module, key);
                        if (cs != null) {
                            CloudSettingsManager.settingsCache.put(cacheKey, cs);
                        }
                    }
                } else {
                    cs = null;
                }
                // Uploads only when the setting exists and its value parses above zero, e.g. "1"
                // lets the report through, while "0" or a missing setting returns without calling
                // the callback.
                if (cs == null || CodecUtils.parseInt(cs.getValue()) <= 0) {
                    allow = false;
                } else {
                    allow = true;
                }
                if (!allow) {
                    return;
                }
            }
            // The timestamp records when the task runs, not when reportAlarm was called.
            this.model.localDate = System.currentTimeMillis();
            AlarmReporter.this.alarmClient.reportAlarm(this.model, callback);
        }
    }

    private AlarmReporter() {
        this.alarmClient = null;
        this.alarmClient = new com.alibaba.wukong.auth.AlarmReporter();
    }

    public final void reportAlarm(TraceParams alarm) {
        AlarmModel model = new AlarmModel();
        model.moduleName = alarm.name;
        model.reason = alarm.params;
        model.subtype = alarm.level;
        model.subtypeDesc = alarm.type;
        // With no logged-in user the alarm is dropped, not queued.
        if (AuthService.getInstance().isLogin()) {
            new AlarmUploadTask(model).start();
        }
    }

    /**
     * The method lock and the inner block both lock the class object, so concurrent first calls
     * still create one instance.
     */
    public static synchronized AlarmReporter getInstance() {
        AlarmReporter alarmReporter;
        synchronized (AlarmReporter.class) {
            if (instance == null) {
                instance = new AlarmReporter();
            }
            alarmReporter = instance;
        }
        return alarmReporter;
    }
}
