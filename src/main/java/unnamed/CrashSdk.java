/*
 * Holds one process-wide crash-reporting state object, reached through getInstance, with its
 * context, collaborators, configuration and atomic flags. Property and listener calls are
 * forwarded only while enabled is true. When it is false, setProperty and addListener do nothing
 * and getProperty returns null, so callers must handle null from it.
 */
package unnamed;

import android.content.Context;

import com.alibaba.motu.crashreporter.CatcherManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashSdk {

	static final CrashSdk INSTANCE = new CrashSdk();

	public Context context;
	public TombstoneDirectory logger;
	public ExceptionHandler exceptionHandler;
	public SessionTracker sessionTracker;
	public CatcherManager catcherManager;
	public String appKey;

	public AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * 为true时才转发属性和监听器
	 */
	public volatile boolean enabled = false;
	public DataSender dataSender;

	public AtomicBoolean reporting = new AtomicBoolean(false);

	public volatile boolean debugMode = false;

	public AtomicBoolean sending = new AtomicBoolean(false);
	public AtomicBoolean exiting = new AtomicBoolean(false);
	public EventLogger eventLogger;
	public SdkConfig config;
	public SdkInitializer initializer;

	/**
	 * 获取单例
	 */
	public static CrashSdk getInstance() {
		return INSTANCE;
	}

	private CrashSdk() {
	}

	public final void setProperty(PropertyStore.StringOption property) {
		if (enabled) {
			dataSender.setProperty(property);
		}
	}

	public final String getProperty(String name) {
		return enabled ? dataSender.getProperty(name) : null;
	}

	public final void addListener(CatcherManager.d listener) {
		if (enabled) {
			CatcherManager manager = this.catcherManager;
			// The listener is added only when the manager's h field is non-null; otherwise it is
			// silently dropped.
			if(manager.h != null) manager.h.c.add(listener);
		}
	}

	public final class Builder {
	}
}
