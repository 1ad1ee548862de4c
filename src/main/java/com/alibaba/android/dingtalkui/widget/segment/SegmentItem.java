/*
 * Renders one segment of the segmented control as a centred text view that ends in an ellipsis,
 * and draws a thin border over it in code. The background and text colour follow the selected and
 * pressed states. The type passed to the constructor (left, middle or right) decides which corners
 * of the background are rounded and which border lines onDraw draws, so neighbouring items share
 * one vertical divider. initView, called from the constructor, sets padding and gravity and builds
 * the state-driven background through initBackground. It also creates the paint, path and
 * rectangle objects that onDraw reuses on every draw.
 */
package com.alibaba.android.dingtalkui.widget.segment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.android.dingtalkui.widget.text.font.DtContentTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ResourceIds3;
import unnamed.ResourceUtils;

/**
 * 分段项
 */
class SegmentItem extends DtContentTextView {

    private static final String TAG = "SegmentItem";

    /**
     * 分段控件的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    /** 左边部分控件 */
    public final static int TYPE_LEFT = 0;
    /** 中间部分控件 */
    public final static int TYPE_MIDDLE = 1;
    /** 右边部分控件 */
    public final static int TYPE_RIGHT = 2;
    /** 边框宽度:1dp */
    private final static int STROKE_WIDTH = ResourceUtils.getDimensionOffset(ResourceIds3.dimen.dp1);
    /** 可选部分的圆角大小 */
    private final static int CORNER_RADIUS = ResourceUtils.getDimensionOffset(ResourceIds3.dimen.dp3);
    /** 绘制背景，边框的颜色 */
    private int mColorSelected = ResourceUtils.getColor(ResourceIds3.color.ui_common_blue1_color);
    /** 按下颜色 */
    private int mColorPress = ResourceUtils.getColor(ResourceIds3.color.ui_common_theme_bg_color_dark_overlay_10);
    /** 非 Checked 背景色 */
    private int mColorNormal = ResourceUtils.getColor(ResourceIds3.color.ui_common_fg_color);
    /** 字体颜色 */
    private int mTvColorNormal = ResourceUtils.getColor(ResourceIds3.color.ui_common_white1_color);

    /** 控件类型 */
    @ViewType
    private int mType = TYPE_MIDDLE;

    /** 其他绘图用对象 */
    private Paint mBgPaint, mStrokePaint;
    /** 其他绘图用对象 */
    private Path mPath;
    /** 其他绘图用对象 */
    private RectF mRectF, mArcAssistant;

    /**
     * mType is set before initView because initBackground picks the corner radii from it. The
     * colour fields are already set, since field initializers run right after super(context).
     */
    public SegmentItem(Context context, @ViewType int type) {
        super(context);
        mType = type;
        initView();
    }

    private void initView() {

        // padding
        int pd = getResources().getDimensionPixelOffset(ResourceIds3.dimen.dp12);
        // Horizontal padding only; the vertical position of the text comes from the gravity and
        // the height the parent gives.
        setPadding(pd, 0, pd, 0);

        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        initBackground();

        // Created after initBackground, which does not use them; onDraw needs all five, so they
        // must exist before the first draw.
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mRectF = new RectF();
        mArcAssistant = new RectF();
    }

    @SuppressWarnings("deprecation")
    private void initBackground() {

        // 字体颜色
        int[][] states = new int[3][];
        // ColorStateList takes the first entry whose states match, so the empty set has to stay
        // last as the fallback.
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{}; // nothing
        // Colours line up with states by position: selected and pressed get mTvColorNormal, and
        // everything else gets mColorSelected.
        int[] tvColor = new int[]{mTvColorNormal, mTvColorNormal, mColorSelected};
        ColorStateList glbTextColorTable = new ColorStateList(states, tvColor);
        setTextColor(glbTextColorTable);

        float radius = CORNER_RADIUS;
        float[] outerRadius;
        // Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left. Left
        // items round only their outer left corners, right items only their outer right corners,
        // and middle items none.
        switch (mType) {
            case TYPE_LEFT: {
                outerRadius = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            }
            break;

            case TYPE_RIGHT: {
                outerRadius = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
            }
            break;

            default: {
                outerRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            }
            break;
        }

        // 渐变背景
        GradientDrawable selectBg = new GradientDrawable();
        selectBg.setCornerRadii(outerRadius);
        selectBg.setColor(mColorSelected);

        GradientDrawable pressBg = new GradientDrawable();
        pressBg.setCornerRadii(outerRadius);
        pressBg.setColor(mColorPress);

        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setCornerRadii(outerRadius);
        normalBg.setColor(mColorNormal);

        // From Lollipop on, press feedback is a ripple in mColorPress over a list with only the
        // selected and normal states; older versions use pressBg as an ordinary pressed state
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 按下水波纹
            int[][] state = new int[1][];
            state[0] = new int[]{};
            int[] color_pressed = new int[]{mColorPress};
            ColorStateList colorList = new ColorStateList(state, color_pressed);

            // 正常背景
            StateListDrawable backgroundCheckable = new StateListDrawable();
            // StateListDrawable also picks the first match, so the selected state has to come
            // before the empty catch-all.
            backgroundCheckable.addState(states[0], selectBg); // 选择
            backgroundCheckable.addState(states[2], normalBg);

            // No mask is passed, so the ripple is clipped to the content drawable.
            setBackgroundDrawable(new RippleDrawable(colorList, backgroundCheckable, null));

        } else {
            // 背景
            StateListDrawable b = new StateListDrawable();
            b.addState(states[0], selectBg); // 选择
            // Pressed sits between selected and the catch-all, so a selected item keeps the
            // selected background while pressed.
            b.addState(states[1], pressBg);  // 按下
            b.addState(states[2], normalBg);

            setBackgroundDrawable(b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs after the text is drawn, so the border lies on top of both the background and the
        // text.
        final float w = getWidth(), h = getHeight();
        final Paint bgPaint = mBgPaint, strPaint = mStrokePaint;
        final Path path = mPath;
        final RectF arcAssistant = mArcAssistant;
        bgPaint.setStyle(Paint.Style.FILL);

        strPaint.setStyle(Paint.Style.STROKE);
        strPaint.setColor(mColorSelected);
        strPaint.setStrokeWidth(STROKE_WIDTH);

        // Read on every draw from its own dimension, separate from the CORNER_RADIUS used for the
        // background corners.
        final int rxy = getResources()
            .getDimensionPixelOffset(ResourceIds3.dimen._ui_private_control_segment_corner_radius);
        final float rxyTimes2 = rxy * 2;
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the view; with a 3 px stroke the path runs 1.5 px in from each edge.
        final float edge = STROKE_WIDTH / 2f;

        switch (mType) {
            case TYPE_LEFT: {

                // Starts at the top right and runs left, then bends down through the top-left arc
                // (270 to 180 degrees, counter-clockwise) and down the left side. It then passes
                // through the bottom-left arc and out along the bottom to the right edge; the
                // right side stays open.
                path.reset();
                path.moveTo(w, edge);
                path.lineTo(rxy - edge, edge); // 上边线
                arcAssistant.set(edge, edge, rxyTimes2 + edge, rxyTimes2 + edge); //arc辅助
                path.arcTo(arcAssistant, 270, -90); // 左上弧线
                path.lineTo(edge, h - rxy - edge); // 左边线

                arcAssistant.set(edge, h - rxyTimes2 - edge, rxyTimes2 + edge, h - edge); //arc辅助
                path.arcTo(arcAssistant, 180, -90); // 左下弧线
                path.lineTo(w, h - edge);
                canvas.drawPath(path, strPaint);
            }
            break;

            case TYPE_RIGHT: { // 右

                // Runs along the top line to the top-right arc, down the right side, through the
                // bottom-right arc and back along the bottom line to x 0. A separate left line
                // then divides this item from its neighbour.
                path.reset();
                path.moveTo(0, edge);
                path.lineTo(w - rxy - edge, edge); // 上边线

                arcAssistant.set(w - rxyTimes2 - edge, edge, w - edge, rxyTimes2 + edge); //arc辅助
                // arcTo without forceMoveTo joins the current point to the start of the arc with a
                // straight line.
                path.arcTo(arcAssistant, 270, 90); // 右上角弧线
                path.lineTo(w - edge, h - rxyTimes2 - edge);

                arcAssistant.set(w - rxyTimes2 - edge, h - rxyTimes2 - edge, w - edge, h - edge); //arc辅助
                path.arcTo(arcAssistant, 0, 90); // 右下角弧线
                path.lineTo(0, h - edge); // 下边线
                path.moveTo(edge, h - edge);
                path.lineTo(edge, edge); // 左边线
                canvas.drawPath(path, strPaint);
            }
            break;

            default: {
                // Draws top and bottom lines across the full width plus a left divider; the right
                // side is closed by the next item's left line.
                path.reset();

                path.moveTo(w, edge);
                path.lineTo(0, edge);

                path.moveTo(edge, edge);
                path.lineTo(edge, h);

                path.moveTo(edge, h - edge);
                path.lineTo(w, h - edge);
                canvas.drawPath(path, strPaint);
            }
            break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps a disabled item fully opaque, so only the parent's alpha dims it.
        super.setEnabled(enabled);
        if (!enabled) {
            setAlpha(1.0f); // 不可用时保持不透明
        }
    }

}
