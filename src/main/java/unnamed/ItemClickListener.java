package unnamed;

/**
 * Item点击回调
 *
 * @param <T> 数据类型
 */
public interface ItemClickListener<T> {

    /**
     * Item点击
     *
     * @param itemViewHolder 点击的数据行ViewHolder
     * @param data           数据
     */
    void onItemClick(BaseItemAdapter.ItemViewHolder itemViewHolder, T data);

    /**
     * Item长按
     *
     * @param itemViewHolder 点击的数据行ViewHolder
     * @param data           数据
     */
    void onItemLongClick(BaseItemAdapter.ItemViewHolder itemViewHolder, T data);
}
