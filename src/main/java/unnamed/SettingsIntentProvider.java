/*
 * Supplies the intent for a permission settings screen, given a context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface SettingsIntentProvider {
    Intent getSettingsIntent(@NonNull Context context);
}
