/*
 * Shows one fixed FrameLayout as the only row of a RecyclerView. getItemCount is always 1, and
 * each created holder wraps the FrameLayout given to the constructor. Binding does nothing because
 * the row has no per-position data.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 内容容器Adapter, 用于显示内容
 */
public final class ContentAdapter extends RecyclerView.Adapter {
    /**
     * 单页容器
     */
    private FrameLayout content;

    /**
     * 构造函数
     *
     * @param content 单页容器
     */
    public ContentAdapter(FrameLayout content) {
        this.content = content;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; each call returns a holder around the same container instance
        // rather than an inflated view.
        return new ContentViewHolder(content);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No-op
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    /**
     * 内容容器
     */
    final class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * 单页容器
         */
        FrameLayout contentView;

        /**
         * 构造函数
         *
         * @param itemView 单页容器
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (FrameLayout)itemView;
        }
    }
}
