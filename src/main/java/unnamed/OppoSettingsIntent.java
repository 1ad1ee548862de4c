/*
 * Builds an explicit intent for a vendor safe-center permission screen, passing this app's package
 * name under the "packageName" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public final class OppoSettingsIntent implements SettingsIntentProvider {
    @Override
    public final Intent getSettingsIntent(@NonNull Context context) {
        return new Intent().setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity").putExtra("packageName", context.getPackageName());
    }
}
