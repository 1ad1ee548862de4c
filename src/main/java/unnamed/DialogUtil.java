/*
 * Shows a message in an alert dialog with one OK button.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * 提示弹窗: a message with one button that closes it.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static void show(Activity activity, String message) {
        // Nothing is shown unless AndroidUtils2.isActivityAlive accepts the activity; otherwise
        // the message is dropped silently.
        if (!AndroidUtils2.isActivityAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
