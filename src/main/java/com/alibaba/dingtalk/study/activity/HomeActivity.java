/*
 * Runs the entry screen that either shows a login QR code or, once signed in, routes the user to
 * the right next screen. While not logged in, regDevice authorizes the device and, on success,
 * asks the QR service for a login code that is drawn into qrcodeView. refreshRunnable repeats this
 * every 150 s, and a local network-connected broadcast retries authorization. The activity
 * registers itself as the application's AuthListener, so a completed login arrives in
 * onAuthSuccess, which fetches the student profiles and starts MainActivity or UserSelectActivity
 * before finishing. The two AtomicBoolean fields are the state these asynchronous callbacks share.
 */
package com.alibaba.dingtalk.study.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.study.CoreApplication;
import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.data.StudentProfileObject;
import com.alibaba.dingtalk.study.idl.login.client.EPatriarchIService;
import com.alibaba.dingtalk.study.idl.login.client.QrcodeIService;
import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;
import com.alibaba.dingtalk.study.widget.TimeTipDialog;
import com.alibaba.doraemon.Priority;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.google.gson.GsonBuilder;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppUtils;
import unnamed.AuthListener;
import unnamed.JsonCache;
import unnamed.LoginManager;
import unnamed.QrCodeEncoder;
import unnamed.ResultCallback;
import unnamed.ResultCallback2;
import unnamed.StringUtils2;
import unnamed.DtLog;
import unnamed.NtpTimeRunnable;
import unnamed.UpdateChecker;
import unnamed.UpdateController;
import unnamed.UtTracker2;
import unnamed.ServiceLocator;
import unnamed.MainThreadHandler;
import unnamed.StudentProfile;
import unnamed.LiveLogger;

public class HomeActivity extends BaseUpdateActivity implements AuthListener{
    /**
     * Held only between onResume and onPause; null means this activity currently owns no lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Set true when authDevice succeeds and back to false when it fails. While false, the network
     * receiver re-runs authorization and loginCheckTask goes on to the time check.
     */
    AtomicBoolean deviceAuthed = new AtomicBoolean();
    /**
     * Keeps at most one generateForLwpQr request in flight. It is claimed with compareAndSet on
     * auth success and released when that request reports success or failure, or by
     * refreshRunnable.
     */
    AtomicBoolean qrLoginRunning = new AtomicBoolean();
    ImageView qrcodeView;
    View startPageView;
    private View loadingView;

    /**
     * Drives the periodic QR refresh. It releases qrLoginRunning first so that a request that
     * never answered cannot block the new one. regDevice then re-runs authorization and reposts
     * this runnable, giving one cycle every 150 s until onDestroy removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            qrLoginRunning.set(false);
            regDevice("loop");
        }
    };
    /**
     * Main-thread handler used for loginCheckTask and for posting the time dialog. The refresh
     * loop uses MainThreadHandler instead, so removing callbacks from one does not touch the
     * other.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver networkReceiver;
    /**
     * Posted 10 s after every authDevice call. It does nothing once logged in or once the device
     * is authorized. Otherwise it checks the system time and shows TimeTipDialog only when the
     * check returns false.
     */
    private Runnable loginCheckTask = new Runnable() {
        @Override
        public void run() {
            if (AuthService.getInstance().isLogin() || deviceAuthed.get()) {
                return;
            }
            // The dialog is posted to the main handler, and liveness is checked again inside the
            // post because the activity can finish in between. A null result falls into the else
            // branch and is logged as a correct time.
            ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                @Override
                public void onSuccess2(Boolean checkResult) {
                    if (checkResult != null && !checkResult && AppUtils.isActivityAlive(HomeActivity.this)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //设置时间提醒
                                if (AppUtils.isActivityAlive(HomeActivity.this)) {
                                    LiveLogger.log("HomeActivity","show tip dialog");
                                    TimeTipDialog dialog = new TimeTipDialog(HomeActivity.this);
                                    dialog.show();
                                }
                            }
                        });
                        LiveLogger.log("HomeActivity","not_correct_time");
                    } else {
                        LiveLogger.log("HomeActivity","correct_time");
                    }
                }

                @Override
                public void onError(ResultCallback.ErrorInfo error) {
                    LiveLogger.log("HomeActivity", "[checkSystemTime] error:",error.getMessage());
                }
            };
            // Starts the time check on a high-priority queue thread named "ck_st" rather than on
            // the main thread.
            AppUtils.getQueueThread("ck_st", Priority.HIGH).start(new NtpTimeRunnable(callback));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Acquired on resume and released on pause. A failed acquisition leaves the field null,
            // so the next onResume tries again. The flags turn the screen on and keep it on while
            // the lock is held.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) this.getSystemService(
                        Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            wakeLock = null;
        }
        UtTracker2.reportEvent("home_page", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases only if the lock is still held, since releasing an unheld lock throws. Nulling
        // the field afterwards makes the next onResume acquire a fresh lock.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        qrcodeView = findViewById(R.id.image_qrcode);
        startPageView = findViewById(R.id.start_page);
        loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);
        // Registers this activity as the application's listener, so a login that completes later
        // calls onAuthSuccess here. onDestroy clears it.
        CoreApplication.getInstance().listener = this;
        DtLog.debug("Home onCreate");
        // Already logged in: device authorization and the QR display are skipped entirely, and
        // control goes straight to profile routing.
        if (AuthService.getInstance().isLogin()) {
            onAuthSuccess(null);
        }
        else {
            if(networkReceiver == null) {
                // Fires on the local "dt_intent_action_network_connected" broadcast and retries
                // only while the device is not yet authorized. It calls authDevice directly, so
                // the 150 s refresh countdown is left as it was.
                networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if(!deviceAuthed.get()) {
                            DtLog.debug("regDevice start connected");
                            authDevice();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("dt_intent_action_network_connected");
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkReceiver, intentFilter);
            }
            // Starts the first authorization and the refresh loop.
            regDevice("init");
        }

        // check app update
        AppUtils.getQueueThread("HomeActivity", Priority.LOW).start(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.getInstance().checkUpdate(HomeActivity.this, UpdateController.Holder.instance);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the application so a later login callback does not reach this destroyed
        // activity.
        CoreApplication.getInstance().listener = null;
        if(networkReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // Stops the refresh loop; otherwise regDevice would keep reposting itself after the
        // activity is gone.
        MainThreadHandler.getInstance().removeCallbacks(refreshRunnable);
    }

    /**
     * Authorizes now and reschedules refreshRunnable. Removing before posting keeps at most one
     * refresh pending, so any call restarts the 150 * 1000 = 150000 ms (2.5 minute) countdown.
     */
    private void regDevice(String data) {
        DtLog.debug("regDevice start %s", data);
        authDevice();
        MainThreadHandler.getInstance().removeCallbacks(refreshRunnable);
        MainThreadHandler.getInstance().postDelayed(refreshRunnable, 150 * 1000);
    }

    /**
     * Every call posts another loginCheckTask 10 s later without removing earlier ones. Each copy
     * returns early if login or authorization has succeeded by the time it runs.
     */
    void authDevice() {
        //10s后弹出提示
        handler.postDelayed(loginCheckTask, 10000);
        AuthService.getInstance().authDevice(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                deviceAuthed.compareAndSet(false, true);
                DtLog.debug("authDevice success");
                // Only a success that finds no QR request pending starts one, so repeated auth
                // successes within a cycle do not stack requests.
                if (qrLoginRunning.compareAndSet(false, true)) {
                    final LoginManager loginManager = LoginManager.getInstance();
                    Callback qrCallback = new Callback<String>() {
                        @Override
                        public void onSuccess(String qrCode) {
                            // Released before the result is handled, so the next refresh can
                            // request a new code even if encoding below fails.
                            qrLoginRunning.set(false);
                            DtLog.debug("QrLogin succ %s", qrCode);
                            // An empty code leaves the previously shown QR image in place.
                            if (TextUtils.isEmpty(qrCode)) {
                                DtLog.error("QrLogin result is empty");
                            } else {
                                try {
                                    // The code is appended to a fixed login URL and encoded black
                                    // on white inside the callback. Only the view updates are
                                    // posted to the main thread, where the start page is hidden so
                                    // the QR image shows.
                                    final Bitmap bitmap = QrCodeEncoder.encode("https://qr.example/action/login?code=" + qrCode, Color.BLACK, Color.WHITE);
                                    MainThreadHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DtLog.debug("QrLogin code to view");
                                            qrcodeView.setImageBitmap(bitmap);
                                            startPageView.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (WriterException e) {
                                    DtLog.logError("QrLogin success, but failed gen qrcode", e);
                                }
                            }
                        }

                        @Override
                        public void onProgress(String s, int i) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            qrLoginRunning.set(false);
                            DtLog.error("QrLogin err %s %s", code, reason);
                        }
                    };
                    // Wraps the QR callback in LoginManager.UidRecordingCallback together with the
                    // login manager before handing it to the QR service.
                    LoginManager.UidRecordingCallback callback = new LoginManager.UidRecordingCallback(loginManager,qrCallback);
                    QrcodeIService qrcodeService = ServiceLocator.getService(QrcodeIService.class);
                    qrcodeService.generateForLwpQr(callback);
                }
            }

            @Override
            public void onProgress(Void result, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // Resetting the flag lets the next network-connected broadcast retry
                // authorization; the failure is also reported as an alarm.
                deviceAuthed.compareAndSet(true, false);
                AppMonitor.Alarm.commitFail("User", "authDevice", code, reason);
                DtLog.error("authDevice failed %s %s", code, reason);
            }
        });
    }

    @Override
    public void onAuthSuccess(AuthInfo authInfo) {
        loadingView.setVisibility(View.VISIBLE);
        EPatriarchIService ePatriarchIService = ServiceLocator.getService(EPatriarchIService.class);
        if (ePatriarchIService != null) {
            ResultCallback2<List<StudentProfileModel>> listCallback = new ResultCallback2<List<StudentProfileModel>>() {
                @Override
                public void onResult(List<StudentProfileModel> data) {
                    DtLog.logMessage(StringUtils2.concat("getStudentProfilesOfPatriarch:", data != null ? data.toString() : "null"));
                    // With no profiles, builds a fallback from the user's own info, or from the
                    // auth open id with isChild false when no self info exists. It attaches one
                    // StudentProfile holding the account's own uid, avatar media id and org name,
                    // then opens MainActivity.
                    if (data == null || data.isEmpty()) {
                        AccountInfo accountInfo = LoginManager.getInstance().getSelfInfo();
                        if (accountInfo == null) {
                            accountInfo = new AccountInfo();
                            accountInfo.uid = AuthService.getInstance().getOpenId();
                            accountInfo.isChild = false;
                        }
                        StudentProfile studentProfile = new StudentProfile();
                        studentProfile.id = accountInfo.uid;
                        studentProfile.mediaId = accountInfo.avatarMediaId;
                        studentProfile.schoolName = accountInfo.orgName;
                        accountInfo.infos.add(studentProfile);
                        LoginManager.getInstance().setSelectedAccount(accountInfo);
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        UtTracker2.reportEvent("skip_self", null);
                        finish();
                        return;
                    }
                    //打印日志，保存所有的selectAccountInfos
                    LiveLogger.log("HomeActivity","[getStudentProfilesOfPatriarch]",new GsonBuilder().create().toJson(data));

                    // Sizes 0 and 1 are handled elsewhere, so this branch means two or more
                    // profiles. It first tries to reuse the account saved under "selectAccount" in
                    // JsonCache.
                    if(data.size() != 1) {
                        AccountInfo lastInfo = JsonCache.getInstance().getObject("selectAccount", AccountInfo.class);
                        DtLog.debug(StringUtils2.concat("lastInfo:", lastInfo == null ? "null" : lastInfo.nick));

                        ArrayList<StudentProfileObject> studentProfileList = new ArrayList<>();
                        for (StudentProfileModel model : data) {
                            StudentProfileObject studentProfile = new StudentProfileObject(model);
                            studentProfileList.add(studentProfile);

                            // A stored account matches only when its nick equals the profile name
                            // and both ids convert to the same long. For example, a last nick "A"
                            // with uid "42" matches a model named "A" whose id converts to 42. The
                            // first match opens MainActivity and returns before the list is
                            // complete.
                            if (lastInfo != null && lastInfo.nick != null && lastInfo.nick.equals(model.name) && ConvertVoUtil.convertLong(lastInfo.uid) == ConvertVoUtil.convertLong(model.id)) {
                                LoginManager.getInstance().setSelectedAccount(lastInfo);
                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                UtTracker2.reportEvent("skip_auto", null);
                                finish();
                                return;
                            }
                        }
                        // With no match, the full list goes to UserSelectActivity as parcelables
                        // under "user_identities" for the user to choose.
                        Intent intent = new Intent(HomeActivity.this, UserSelectActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putParcelableArrayListExtra("user_identities", studentProfileList);
                        startActivity(intent);
                        UtTracker2.reportEvent("skip_auto", null);
                        finish();
                    }else{
                        // Exactly one profile: it is selected without asking.
                        AccountInfo accountInfo = new AccountInfo(data.get(0));
                        LoginManager.getInstance().setSelectedAccount(accountInfo);
                        UtTracker2.reportEvent("skip_auto", null);
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }

                    return;
                }

                @Override
                public void onError(String code, String reason) {
                    // On error, the same self-account fallback as the empty-list case is used,
                    // tracked as "skip_excep" instead of "skip_self".
                    DtLog.logMessage(StringUtils2.concat("getStudentProfilesOfPatriarch:", code, reason));
                    AppMonitor.Alarm.commitFail("User", "getStudentProfilesOfPatriarch", code, reason);
                    AccountInfo accountInfo = LoginManager.getInstance().getSelfInfo();
                    if (accountInfo == null) {
                        accountInfo = new AccountInfo();
                        accountInfo.uid = AuthService.getInstance().getOpenId();
                        accountInfo.isChild = false;
                    }
                    StudentProfile studentProfile = new StudentProfile();
                    studentProfile.id = accountInfo.uid;
                    studentProfile.mediaId = accountInfo.avatarMediaId;
                    studentProfile.schoolName = accountInfo.orgName;
                    accountInfo.infos.add(studentProfile);
                    LoginManager.getInstance().setSelectedAccount(accountInfo);
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    UtTracker2.reportEvent("skip_excep", null);
                    finish();
                }
            };
            ePatriarchIService.getStudentProfilesOfPatriarch(1, listCallback);
        }
    }



}
