/*
 * A vertical list layout manager that vets D-pad up and down focus moves, returning the focused
 * view to hold focus where it is; other directions use the default focus search.
 */
package com.alibaba.dingtalk.study.ui.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class LessonLinearLayoutManager extends LinearLayoutManager {

    public LessonLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (direction == View.FOCUS_UP){//监听向上键
            int curPosition = getPosition(getFocusedChild());
            int firstVisibleItemPosition = findFirstVisibleItemPosition();
            // Reduces to curPosition > 1 and either not directly below the first visible item or
            // that item's view type is not 0. Focus holds at positions 0 and 1; e.g. first visible
            // 3 of type 0 with focus at 4 also holds.
            if (curPosition > 1 && curPosition - firstVisibleItemPosition != 1 || (curPosition >1 && getItemViewType(findViewByPosition(firstVisibleItemPosition)) != 0)) {
                return super.onInterceptFocusSearch(focused, direction);
            }else{
                return focused;
            }
        }else if (direction == View.FOCUS_DOWN){
            int curPosition = getPosition(getFocusedChild());
            int lastVisibleItemPosition = findLastVisibleItemPosition();
            // Focus holds on the last visible item, and on the item just above it when that last
            // item has view type 0.
            if (curPosition < lastVisibleItemPosition && !(lastVisibleItemPosition - curPosition==1 && getItemViewType(findViewByPosition(lastVisibleItemPosition)) == 0)) {
                return super.onInterceptFocusSearch(focused, direction);
            }else{
                return focused;
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
