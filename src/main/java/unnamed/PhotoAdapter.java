package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * 图片集适配器: the host app supplies the pictures of the photo form's grid.
 *
 * @param <VH> 条目ViewHolder类型
 */
public abstract class PhotoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
