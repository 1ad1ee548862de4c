/*
 * Contract for a transition applied to a view within a parent group, plus a factory that creates
 * transitions and resets views.
 */
package unnamed;

import android.graphics.Matrix;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

@RequiresApi(14)
public interface ViewTransition {

    interface Factory {
        ViewTransition createTransition(View view, ViewGroup viewGroup, Matrix matrix);

        void reset(View view);
    }

    void apply(ViewGroup viewGroup, View view);

    void setVisibility(int i);
}
