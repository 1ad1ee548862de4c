package unnamed;

import android.view.View;

/**
 * 分割线宿主基类
 */
public interface DividerHost {

    /**
     * 分割线偏移量变化监听接口
     */
    interface OffsetListener {
        /**
         * 偏移量发生变化
         *
         * @param offset 当前偏移量
         */
        void onOffsetChanged(float offset);
    }

    /**
     * 起始分割线
     */
    View getBeginDivider();

    /**
     * 结束分割线
     */
    View getEndDivider();

    int getItemVisibility();

    /**
     * 添加偏移量变化监听
     *
     * @param listener 监听
     */
    void addOffsetListener(OffsetListener listener);

    /**
     * 移除监听
     *
     * @param listener 监听
     */
    void removeOffsetListener(OffsetListener listener);
}
