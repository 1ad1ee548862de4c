/*
 * Keeps the server's online or silent status for this app in step with whether the app is in the
 * foreground, and reports how long it spent in each state. StatisticsTrigger callbacks post
 * activeRunnable or silentRunnable on a main-looper Handler. Those runnables call switchTo through
 * the AppStatusService RPC: 0 for active, 1 for silent. The connection listener registered in init
 * keeps the shared connected flag current. On reconnect it replays an active switch that was
 * deferred while offline, tracked by connectNeedRetry. The fields silent, remoteSilent and
 * lastActiveTime drive auditAppStatus, and no callbacks arrive until init registers both
 * listeners.
 */
package com.alibaba.wukong.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.wukong.AbstractConnectionListener;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.trace.client.AppStatusService;

import unnamed.RpcCallback;
import unnamed.ServiceLocator;
import unnamed.StatisticsReporter;
import unnamed.TraceUtils;

/**
 * 
 * AppStatus管理类 <br>
 * 作用： 1.处理前后台切换通知 2.处理状态审计 3.处理重连成功通知，向服务端同步应用的在线/静默状态
 * 
 */
public class AppStatusManager {
	private static final String TAG = "[TAG] AppStatus";

	private static AppStatusManager instance;

	/**
	 * Serves two purposes: the delay before a backgrounded app is marked silent, and the age after
	 * which auditAppStatus resends active. Only setAppStatusInfo changes it, and only to values
	 * between 10 and 60 seconds.
	 */
	private int auditIntervalMs = 60000; // 60 seconds 默认审计时间间隔
	private boolean initialized = false; // 是否初始化
	/**
	 * Static and volatile because the connection listener writes it while main-thread runnables
	 * and retry timers read it.
	 */
	private static volatile boolean connected = false; // 是否已经连接
	/**
	 * Baseline for the next uptime report. It starts at construction, so the first report measures
	 * from then.
	 */
	private volatile long lastReportTime = SystemClock.elapsedRealtime(); // 前台的app状态前后台转化的上报时间
	/**
	 * Read only on entering background, to learn how long the foreground stint lasted. It starts
	 * at 0, so a first background entry always counts as a long gap.
	 */
	private volatile long lastStateChangeTime;
	private volatile boolean foreground = false; // 当前app的前后台状态
	private Handler mHandler = new Handler(Looper.getMainLooper()); // 主线程Handler
	/**
	 * silent is the local intent. remoteSilent is what the server last accepted, or is assumed to
	 * hold. Both start true, so the first foreground entry sends active.
	 */
	private volatile boolean silent = true; // 当前本地的状态
	private volatile boolean remoteSilent = true; // 当前服务端的状态
	/**
	 * Set when an active switch could not be sent or failed. Consumed by onConnected, and cleared
	 * by any silent switch result.
	 */
	private volatile boolean connectNeedRetry = false; // 连接是否需要重试
	private boolean auditEnable = true; // 审计总开关
	private boolean connectAuditEnable = false; // 连接审计开关
	private boolean debugLogEnable = false; // 是否打印发送状态和详细log
	/**
	 * When true, the active switch is posted 200 ms after entering foreground instead of at once.
	 */
	private boolean switchToActiveDelay = false;
	/**
	 * Wall-clock milliseconds of the last successful active switch, compared against
	 * auditIntervalMs by auditAppStatus.
	 */
	private long lastActiveTime; // 上次设置为在线时间
	/**
	 * Counts 408 failures of the active switch. Reset on success, or when a scheduled retry is
	 * dropped.
	 */
	private int retryCount; // 失败重试次数

	/**
	 * 应用在前台状态变化回调
	 */
	private StatisticsTrigger.OnTriggerListener triggerListener = new StatisticsTrigger.OnTriggerListener() {

		public void onEnterBackground() {
			foreground = false;
			// Captured before being overwritten, so the difference below is the length of the
			// foreground stint that just ended.
			long previousStateChangeTime = lastStateChangeTime;
			lastStateChangeTime = SystemClock.elapsedRealtime();
			// 上报当前状态
			reportUptime(true);
			logStatus("[AppStatus] onEnterBackground info:");
			// Cancels an active switch still waiting, so a quick foreground-background toggle does
			// not mark the app active after it has left.
			mHandler.removeCallbacks(activeRunnable);
			if (!silent) {
				long delayTime = auditIntervalMs;
				// Example: 30 s in foreground gives a gap of 30000 > 10000, so silence follows
				// after 5 s. A stint of 10 s or less waits the full audit interval, 60 s by
				// default.
				if (lastStateChangeTime - previousStateChangeTime > 10 * 1000) {
					delayTime = 5 * 1000;
				}
				mHandler.postDelayed(silentRunnable, delayTime);
			} else {
				TraceUtils.logInfo(TAG, "[AppStatus] onEnterBackground isSilent true", "base");
			}
		}

		public void onBackgroundSample() {
			reportUptime(false);
		}

		public void onEnterForeground() {
			foreground = true;
			lastStateChangeTime = SystemClock.elapsedRealtime();
			// 上报当前状态
			reportUptime(false);
			// Local state flips at once; remoteSilent is cleared only after the server accepts the
			// active switch.
			silent = false;
			// A background trip shorter than the pending silent delay never reaches the server.
			mHandler.removeCallbacks(silentRunnable);
			logStatus("[AppStatus] onEnterForeground info:");
			// If the silent switch never ran, the server is still active and no RPC is needed.
			if (remoteSilent) {
				if (switchToActiveDelay) {
					mHandler.postDelayed(activeRunnable, 200);
				} else {
					mHandler.post(activeRunnable);
				}
			} else {
				TraceUtils.logInfo(TAG, "[AppStatus] onEnterForeground mIsRemoteSilent false", "base");
			}
		}

		public void onForegroundSample() {
			reportUptime(true);
		}
	};

	/**
	 * 退到后台一段时间后通知服务端静默
	 */
	private Runnable silentRunnable = new Runnable() {
		public void run() {
			logStatus("[AppStatus] mSilentRunnable info:");
			// Both flags are set before the RPC and whatever its outcome, so the next foreground
			// entry always sends active.
			silent = true;
			remoteSilent = true;
			// While offline nothing is sent; the flags alone record the silent state.
			if (connected) {
				switchTo(1, new Callback<Void>() {
					public void onSuccess(Void t) {
						// Any silent result drops a deferred active retry, since the app is no
						// longer active.
						connectNeedRetry = false;
						logStatus("[AppStatus] switchToSlient succ info:");
					}

					public void onProgress(Void data, int progress) {
					}

					public void onException(String code, String reason) {
						connectNeedRetry = false;
						logStatus("[AppStatus] switchToSlient fail info:");
					}
				});
			}
		}
	};

	/**
	 * 回到前台后通知服务端在线，未连接时等待重连后再设置
	 */
	private Runnable activeRunnable = new Runnable() {
		public void run() {
			logStatus("[AppStatus] mActiveRunnable info:");
			// Offline: defer the switch by arming connectNeedRetry, which onConnected consumes
			// once the connection returns.
			if (!connected) {
				TraceUtils.logInfo(TAG, "[AppStatus] switch to foreground disconnect", "base");
				connectNeedRetry = true;
				remoteSilent = true;
			} else {
				TraceUtils.logInfo(TAG, "[AppStatus] switch to foreground", "base");
				switchToActive(false);
			}
		}
	};

	/**
	 * Lazily created singleton; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AppStatusManager getInstance() {
		if (instance == null) {
			instance = new AppStatusManager();
		}
		return instance;
	}

	private AppStatusManager() {

	}

	/**
	 * 所有操作类逻辑均在主线程
	 */
	public synchronized void init() {
		// Guard so the connection listener and trigger listener are each registered only once.
		if (!initialized) {
			WKManager.registerConnectionListener(new AbstractConnectionListener() {

				@Override
				public void onConnected() {
					connected = true;
					// The elapsed span is counted under the state the app is in now.
					reportUptime(foreground);
					logStatus("[AppStatus] onConnected info:");
					// A deferred switch takes priority. If the app went to background meanwhile,
					// it only records the server as silent.
					if (connectNeedRetry) {
						connectNeedRetry = false;
						TraceUtils.logInfo(TAG, "[AppStatus] switchToActive connect retry isForeground:" + foreground, "base");
						if (foreground) {
							switchToActive(false);
						} else {
							remoteSilent = true;
						}
					} else if (foreground) {
						// Without a pending retry, a foreground reconnect audits only when
						// connectAuditEnable is set.
						if (connectAuditEnable) {
							TraceUtils.logInfo(TAG, "[AppStatus] switchToActive connect auditAppStatus isForeground connectRetryAuditEnable", "base");
							auditAppStatus();
						}
					}
				}

				public void onDisconnected(String reason) {
					logStatus("[AppStatus] onDisconnected info:");
					connected = false;
					reportUptime(foreground);
				}
			});
			StatisticsTrigger.getInstance().addTriggerListenerAtHead(triggerListener);
			initialized = true;
		}
	}

	private void logStatus(String info) {
		// The snapshot string is built only when debug logging is on.
		if (debugLogEnable) {
			String snapshot = buildSnapshot(info);
			TraceUtils.logInfo(AppStatusManager.TAG, snapshot, "base");
			Log.e("appstatus", "appstatus info:" + snapshot);
		}
	}

	private String buildSnapshot(String info) {
		final StringBuilder sbStr = new StringBuilder(info);
		sbStr.append(" appStatus snapshot isForeground: ").append(foreground).append(" isConnect:").append(connected).append(" isSilent:").append(silent).append(" isRemoteSilent:").append(remoteSilent).append(" connectNeedRetry:").append(connectNeedRetry).append(" lastActiveTime:").append(lastActiveTime).append(" retryCount:").append(retryCount).append(" auditEnable:").append(auditEnable).append(" connectAuditEnable:").append(connectAuditEnable);
		return sbStr.toString();
	}

	public void reportCurrentState() {
		reportUptime(foreground);
	}

	/**
	 * 自动采样分为：移动前台|后台的状态统计；断网的状态统计；连接回复的状态统计 通常分为：应用在前台和后台两种状态()
	 * 
	 * @param type
	 *                true表示的是 前台状态 , false 为后台状态
	 */
	private synchronized void reportUptime(boolean type) {
		long prevTime = lastReportTime;
		long nowTime = SystemClock.elapsedRealtime();
		// Elapsed seconds, rounded half up. Example: 70.4 s becomes 70 and is not reported; 70.6 s
		// becomes 71 and is.
		long time = Math.round((nowTime - prevTime) / 1000d); // 四舍五入取整
		// Spans of 70 s or less leave lastReportTime untouched, so they add up into the next
		// report. That combined span is counted wholly under whichever state the reporting call
		// passes.
		if (time > 70) {
			lastReportTime = nowTime;
			if (type) {
				StatisticsReporter.commitCountEvent("Uptime", "Foreground", time);
			} else {
				StatisticsReporter.commitCountEvent("Uptime", "Background", time);
			}
		}
	}

	/**
	 * 获取是否已经连接
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * 是否是后台，即不是前台.
	 * 
	 * @return
	 */
	public boolean isBackground() {
		return !foreground;
	}

	// 通知服务端将app设置为在线，408失败时延时重试
	private void switchToActive(boolean auditRetry) {
		logStatus("[AppStatus] switchToActive info:");
		// Calls from audits and 408 retries honour the auditEnable switch; foreground and
		// reconnect calls always send.
		if (auditRetry && !auditEnable) {
			TraceUtils.logInfo(TAG, "[AppStatus] audit disable", "base");
			return;
		}
		switchTo(0, new Callback<Void>() {

			public void onSuccess(Void t) {
				remoteSilent = false;
				connectNeedRetry = false;
				// Wall clock, matching the System.currentTimeMillis comparison in auditAppStatus.
				lastActiveTime = System.currentTimeMillis();
				retryCount = 0;
				TraceUtils.logInfo(TAG, "[AppStatus] switchToActive succ", "base");
				logStatus("[AppStatus] switchToActive succ info:");
			}

			public void onProgress(Void data, int progress) {
			}

			public void onException(String code, String reason) {
				// 设置失败，标记下次连接时重试
				remoteSilent = true;
				connectNeedRetry = true;
				TraceUtils.logInfo(TAG, "[AppStatus] switchToActive fail code:" + code, "base");
				// Only code "408" also gets a timed retry; other codes wait for the next
				// onConnected.
				if (TextUtils.equals("408", code)) {
					retryCount++;
					// Backoff is retryCount × 5 s: 5, 10 and 15 s for failures 1 to 3. A fourth
					// 408 schedules nothing, and the count stays above 3 until a success resets
					// it.
					if (retryCount <= 3) {
						mHandler.postDelayed(new Runnable() {

							public void run() {
								// State is rechecked when the timer fires. Leaving foreground
								// drops the retry; being offline hands it to onConnected instead.
								if (!foreground) {
									TraceUtils.logInfo(TAG, "[AppStatus] switchToActive retry mIsForeground false count:" + retryCount, "base");
									retryCount = 0;
								} else if (!connected) {
									TraceUtils.logInfo(TAG, "[AppStatus] switchToActive retry disconnect count:" + retryCount, "base");
									retryCount = 0;
									connectNeedRetry = true;
								} else {
									TraceUtils.logInfo(TAG, "[AppStatus] switchToActive retry for 408:" + retryCount, "base");
									// true makes the retry subject to auditEnable.
									switchToActive(true);
								}
							}
						}, retryCount * 5 * 1000);
					}
				} else {
					TraceUtils.logInfo(TAG, "[AppStatus] switchToActive retry error code:" + code, "base");
				}
				logStatus("[AppStatus] switchToActive exception:" + code);
			}
		});
	}

	/**
	 * 操作状态变化时，调用方法，通知Server
	 */
	private void switchTo(int status, Callback<Void> callback) {
		TraceUtils.logInfo(TAG, "[AppStatus] switchTo rpc status:" + status, "base");
		// Adapts the caller's Callback to the RPC layer; convertDo passes the Void result through
		// unchanged.
		RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {

			@Override
			public Void convertDo(Void value) {
				return value;
			}
		};
		ServiceLocator.getService(AppStatusService.class).switchTo(status, rpcCallback);
	}

	// 服务端静默或距上次设置在线超过审计间隔时，重新设置在线
	public void auditAppStatus() {
		logStatus("[AppStatus] auditAppStatus info:");
		long now = System.currentTimeMillis();
		// Example: with a 60000 ms interval, a last active switch 70 s ago triggers a resend. A
		// lastActiveTime of 0, meaning never active, always does.
		if (remoteSilent || now - lastActiveTime > auditIntervalMs) {
			TraceUtils.logInfo(TAG, "[AppStatus] switchToActive auditAppStatus mIsRemoteSilent:" + remoteSilent + " mLastTime:" + lastActiveTime, "base");
			switchToActive(true);
		}
	}

	/**
	 * 设置appStatus审计与重试信息
	 */
	public void setAppStatusInfo(boolean enable, boolean connectRetryAuditEnable, boolean switchToActiveDelay, int auditIntervalMs) {
		this.auditEnable = enable;
		this.connectAuditEnable = connectRetryAuditEnable;
		this.switchToActiveDelay = switchToActiveDelay;
		// Out-of-range values are ignored and the previous interval kept; for example 5000 leaves
		// 60000. The three flags above are applied regardless.
		if (auditIntervalMs <= 60 * 1000 && auditIntervalMs >= 10 * 1000) { // 合法范围是10s-60s
			this.auditIntervalMs = auditIntervalMs;
		}
	}

	/**
	 * 设置是否打印状态log
	 * 
	 * @param enable
	 */
	public void setDebugLogEnable(boolean enable) {
		this.debugLogEnable = enable;
	}
}
