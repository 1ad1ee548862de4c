/*
 * Callback that receives the drawable once an image load succeeds.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
    void onSuccess(Drawable drawable);
}
