/*
 * Declares three operations that put an animator, a matrix or a plain image onto an ImageView; it
 * needs API 14.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Matrix;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

@RequiresApi(14)
interface AdImageAnimator {

    void applyImageAnimator(ImageView imageView, Animator animator);

    void applyImageMatrix(ImageView imageView, Matrix matrix);

    void applyImage(ImageView imageView);
}
