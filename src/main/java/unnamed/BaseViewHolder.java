/*
 * A ViewHolder whose findView casts the found child to the caller's expected view type, giving
 * null when there is no item view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public final <T extends View> T findView(int id) {
        return itemView != null ? (T) itemView.findViewById(id) : null;
    }
}
