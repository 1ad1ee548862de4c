package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * 已选头像适配器: the host app supplies the avatars of the contact form's row.
 *
 * @param <VH> 条目ViewHolder类型
 */
public abstract class AvatarAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
