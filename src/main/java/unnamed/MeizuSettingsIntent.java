package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Meizu's security screen of this app. When it is absent the launch throws and the generic screen
 * is tried.
 */
public final class MeizuSettingsIntent implements SettingsIntentProvider {
    @Override
    public final Intent getSettingsIntent(@NonNull Context context) {
        return new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.getPackageName());
    }
}
