package unnamed;

import android.view.View;

import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;

/**
 * 下拉刷新Ptr Header接口
 */
public interface PullHeader extends PtrUiHandler {
    /**
     * 获取下拉刷新View
     *
     * @return View
     */
    View getView();

    /**
     * 还原UI
     */
    void reset();

    /**
     * 设置下拉刷新显示内容
     *
     * @param headerTextContent 文本内容
     */
    void setHeaderTextContent(final DtPullToRefreshLayout.HeaderTextContent headerTextContent);
}
