/*
 * Helpers that show or hide views and do nothing when the view is null.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * View显示隐藏工具类
 */
public final class ViewUtils2 {
    /**
     * 设置TextView文本或隐藏
     *
     * @param tv   目标TextView
     * @param text 文本内容
     */
    public static void setTextOrHide(TextView tv, String text) {
        if (null == tv) {
            return;
        }
        // Null or empty text hides the view with GONE, so it takes no layout space; the old text
        // is left in place rather than cleared.
        if (!TextUtils.isEmpty(text)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置View显示隐藏状态
     *
     * @param view       View实例
     * @param visibility 可见状态
     */
    public static void setViewVisibility(View view, int visibility) {
        if (null == view) {
            return;
        }
        view.setVisibility(visibility);
    }
}
