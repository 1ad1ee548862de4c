package com.alibaba.android.dingtalkui.tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed beside an anchor view by an x gravity (0 centre, 1 left of, 2 right of,
 * 3 left edges aligned, 4 right edges aligned) and a y gravity (0 centre, 1 above, 2 below,
 * 3 top edges aligned, 4 bottom edges aligned).
 *
 * @param <T> the popup's own type
 */
public abstract class BasePopup<T extends BasePopup> {

    protected Context mContext;
    protected View mAnchorView;
    protected int mWidth;
    protected int mHeight;

    private View mContentView;
    private PopupWindow mPopupWindow;
    private int mXGravity;
    private int mYGravity;
    private OnRealWHAlreadyListener mOnRealWHAlreadyListener;

    /**
     * Called once the popup's measured width and height are known.
     */
    public interface OnRealWHAlreadyListener {
        void onRealWHAlready();
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    protected void setContentView(View contentView) {
        mContentView = contentView;
    }

    protected void setXGravity(int xGravity) {
        mXGravity = xGravity;
    }

    protected void setYGravity(int yGravity) {
        mYGravity = yGravity;
    }

    protected void setOnRealWHAlreadyListener(OnRealWHAlreadyListener listener) {
        mOnRealWHAlreadyListener = listener;
    }

    /**
     * Binds the content view's children once, when the popup is first shown.
     */
    protected abstract void initViews(View view, T popup);

    @SuppressWarnings("unchecked")
    public void showAtAnchorView(View anchor) {
        mAnchorView = anchor;
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setOutsideTouchable(true);
            initViews(mContentView, (T) this);
        }
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWidth = mContentView.getMeasuredWidth();
        mHeight = mContentView.getMeasuredHeight();
        if (mOnRealWHAlreadyListener != null) {
            mOnRealWHAlreadyListener.onRealWHAlready();
        }
        mPopupWindow.showAsDropDown(anchor, offsetX(anchor), offsetY(anchor), Gravity.NO_GRAVITY);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private int offsetX(View anchor) {
        switch (mXGravity) {
            case 1:
                return -mWidth;
            case 2:
                return anchor.getWidth();
            case 3:
                return 0;
            case 4:
                return anchor.getWidth() - mWidth;
            default:
                return (anchor.getWidth() - mWidth) / 2;
        }
    }

    /**
     * Offsets are from the anchor's bottom edge, where showAsDropDown puts the popup.
     */
    private int offsetY(View anchor) {
        switch (mYGravity) {
            case 1:
                return -(anchor.getHeight() + mHeight);
            case 2:
                return 0;
            case 3:
                return -anchor.getHeight();
            case 4:
                return -mHeight;
            default:
                return -(anchor.getHeight() + mHeight) / 2;
        }
    }
}
