/*
 * Builds an explicit intent for a vendor system-manager permission screen, passing this app's
 * package name under the "packageName" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public final class HuaweiSettingsIntent implements SettingsIntentProvider {
    @Override
    public final Intent getSettingsIntent(@NonNull Context context) {
        return new Intent().setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity").putExtra("packageName", context.getPackageName());
    }
}
