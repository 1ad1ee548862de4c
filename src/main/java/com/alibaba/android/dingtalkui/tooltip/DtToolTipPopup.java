/*
 * Builds a tooltip popup whose content is a DtToolTipLayout wrapping an inflated view with tip
 * text and a close button. A position code, handled for 0 to 7, picks the popup's gravity and the
 * side of the layout that carries the arrow. Once the popup's real size is known, the arrow's
 * offset along that side is computed from the popup and anchor dimensions. Setters return this so
 * calls can be chained.
 */
package com.alibaba.android.dingtalkui.tooltip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.R;

public class DtToolTipPopup extends BasePopup<DtToolTipPopup> {
    private DtToolTipLayout mDtToolTipLayout;

    public static DtToolTipPopup create(Context context) {
        return new DtToolTipPopup(context);
    }

    // 提示文字
    private TextView mTvTip;
    private String mTip;

    // 监听器
    private ViewListener mOnViewListener;
    private CloseListener mOnCloseListener;
    private View.OnClickListener mOnClickViewListener;

    private DtToolTipPopup(Context context) {
        setContext(context);
        // The layout is created in code with no attributes, so it starts with arrow orientation 4
        // and the default sizes and colors.
        mDtToolTipLayout = new DtToolTipLayout(context);

        View view = LayoutInflater.from(context).inflate(R.layout._ui_tool_tip_view, null);
        mDtToolTipLayout.addView(view);

        setContentView(mDtToolTipLayout);
        // The arrow offset depends on the popup's measured size, so it is computed from this
        // callback rather than in setPosition.
        setOnRealWHAlreadyListener(new OnRealWHAlreadyListener() {
            @Override
            public void onRealWHAlready() {
                // 在popup显示出来之后可以取得了实际尺寸在调用此方法设置箭头位置
                setArrowPosition();
            }
        });
    }

    /**
     * The text is read only in initViews, so it must be set before that runs to appear.
     */
    public DtToolTipPopup setTipText(String tip) {
        mTip = tip;
        return this;
    }

    @Override
    protected void initViews(View view, DtToolTipPopup popup) {
        mTvTip = view.findViewById(R.id.tool_tip_text);
        mTvTip.setText(mTip);

        // The close button always dismisses the popup, whether or not a close listener is set.
        view.findViewById(R.id.tool_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    CloseListener listener = mOnCloseListener;
                }

                dismiss();
            }
        });

        // This is the only place the listener is read, so one set after initViews is never
        // attached.
        if (mOnClickViewListener != null) {
            view.setOnClickListener(mOnClickViewListener);
        }
    }

    /**
     * 设置视图监听器
     *
     * @param listener ViewListener
     * @return DtToolTipPopup
     */
    public DtToolTipPopup setOnViewListener(ViewListener listener) {
        mOnViewListener = listener;
        return this;
    }

    public DtToolTipPopup setOnCloseListener(CloseListener listener) {
        mOnCloseListener = listener;
        return this;
    }

    public DtToolTipPopup setOnViewClickListener(View.OnClickListener onClickListener) {
        mOnClickViewListener = onClickListener;
        return this;
    }

    /**
     * 重新设置位置
     *
     * @param position position
     * @return DtToolTipPopup
     */
    public DtToolTipPopup setPosition(int position) {
        // mPosition stays 0 if this is never called. Gravity, arrow side and a redraw are applied
        // at once; the arrow's offset along its edge waits for the size callback.
        mPosition = position;
        setGravity();
        setOrientation();
        mDtToolTipLayout.invalidate();

        return this;
    }

    private int mPosition;

    private void setGravity() {
        // Codes 0 to 2 and 5 to 7 use the same three horizontal gravities and differ only in
        // vertical gravity; codes 3 and 4 use other horizontal values with vertical gravity 0.
        // Other codes leave gravity unchanged.
        switch (mPosition) {
            case 0:
                setXGravity(4);
                setYGravity(1);
                break;
            case 1:
                setXGravity(0);
                setYGravity(1);
                break;
            case 2:
                setXGravity(3);
                setYGravity(1);
                break;
            case 3:
                setXGravity(1);
                setYGravity(0);
                break;
            case 4:
                setXGravity(2);
                setYGravity(0);
                break;
            case 5:
                setXGravity(4);
                setYGravity(2);
                break;
            case 6:
                setXGravity(0);
                setYGravity(2);
                break;
            case 7:
                setXGravity(3);
                setYGravity(2);
                break;
            default:
        }
    }

    /**
     * 设置箭头的方向，因为箭头统一在此layout中
     * <p>
     * 此为childLayout的方位
     */
    private void setOrientation() {
        // Maps each code to the arrow side numbering of DtToolTipLayout: 0 to 2 bottom, 3 right, 4
        // left, 5 to 7 top.
        switch (mPosition) {
            case 0:
            case 1:
            case 2:
                mDtToolTipLayout.setOrientation(4);
                break;
            case 3:
                mDtToolTipLayout.setOrientation(3);
                break;
            case 4:
                mDtToolTipLayout.setOrientation(1);
                break;
            case 5:
            case 6:
            case 7:
                mDtToolTipLayout.setOrientation(2);
                break;
            default:
        }
    }

    /**
     * 设置箭头的位置
     */
    private void setArrowPosition() {
        // Top and bottom arrows get horizontal offsets, side arrows vertical ones. Example with
        // popup width 200, anchor width 80 and arrow width 12: codes 0 and 5 give 200-(40+6)=154,
        // codes 1 and 6 give 100-6=94, codes 2 and 7 give 40-6=34. Codes 3 and 4 center the arrow
        // on the popup height. mWidth, mHeight and mAnchorView are inherited from the base popup.
        switch (mPosition) {
            case 0:
            case 5:
                // 箭头距离左边距的距离
                int leftMargin = mWidth - (mAnchorView.getWidth() / 2 + mDtToolTipLayout.getArrowWidth() / 2);
                mDtToolTipLayout.setArrowPosition(leftMargin);
                break;
            case 1:
            case 6:
                mDtToolTipLayout.setArrowPosition(mWidth / 2 - mDtToolTipLayout.getArrowWidth() / 2);
                break;
            case 2:
            case 7:
                int leftMargin2 = mAnchorView.getWidth() / 2 - mDtToolTipLayout.getArrowWidth() / 2;
                mDtToolTipLayout.setArrowPosition(leftMargin2);
                break;
            case 3:
            case 4:
                // 箭头距离顶部的距离
                mDtToolTipLayout.setArrowPosition(mHeight / 2 - mDtToolTipLayout.getArrowWidth() / 2);
                break;
            default:
                break;
        }

        // setArrowPosition on the layout only stores the value; invalidate rebuilds the paths so
        // the new offset is drawn.
        mDtToolTipLayout.invalidate();
    }

    public interface CloseListener {
    }

    public interface ViewListener {
    }
}
