package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Xiaomi's permission editor of this app. When it is absent the launch throws and the generic
 * screen is tried.
 */
public final class XiaomiSettingsIntent implements SettingsIntentProvider {
    @Override
    public final Intent getSettingsIntent(@NonNull Context context) {
        return new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName());
    }
}
