/*
 * Keeps the context, configuration and catcher manager, and on construction registers a finalizer
 * ignore rule unless the config turns the rule off.
 */
package unnamed;

import android.content.Context;

import com.alibaba.motu.crashreporter.CatcherManager;

public final class SdkInitializer {
	Context context;
	public SdkConfig config;
	CatcherManager catcherManager;

	public SdkInitializer(Context context, SdkConfig configuration, CatcherManager catcherManager) {
		this.context = context;
		this.config = configuration;
		this.catcherManager = catcherManager;

		// Defaults to true when the key is missing or its value is not a Boolean.
		boolean enableFinalizeFake = this.config.getBoolean("Configuration.enableFinalizeFake", true);
		if (enableFinalizeFake) {
			CatcherManager manager = this.catcherManager;
			FinalizerIgnoreRule finalizerIgnoreRule = new FinalizerIgnoreRule();
			// Registration is skipped when the manager's h field is null.
			if (manager.h != null) {
				manager.h.a(finalizerIgnoreRule);
			}
		}
	}
}
