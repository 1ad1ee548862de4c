package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * 附件列表适配器: the host app supplies the rows of the annex form's list.
 *
 * @param <VH> 条目ViewHolder类型
 */
public abstract class AnnexListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
