/*
 * A red badge view that draws either a plain dot or, when it has text, a pill with the text
 * centred inside. Sizes come from resources at construction, and the fill colour is always the
 * resource reddot colour, while XML may set dot size, text colour and initial text. setText stores
 * the text and requests layout, and onMeasure and onDraw then choose the dot or pill branch by
 * whether the text is non-empty.
 */
package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceIds3;
import unnamed.ResourceIds3.Dimens;

/**
 * desc: 气泡
 */
public class DtRedBubble extends View {

    /**
     * Fixed resource sizes: dot radius and pill height, plus padding that serves both as the
     * pill's horizontal padding and as the text baseline's offset from the bottom.
     */
    private final float radius;
    private final float textHeight;
    private final float padding;
    private int width;
    private int height;
    private Paint fillPaint = new Paint();
    private Paint textPaint = new TextPaint();
    private float bubbleSize;
    private Rect textBounds = new Rect();
    private RectF arcRect = new RectF();
    private String text;
    private Context context;

    public DtRedBubble(Context context) {
        this(context, null);
    }

    public DtRedBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtRedBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        radius = getResources().getDimension(Dimens._ui_private_reddot_radius);
        textHeight = getResources().getDimension(Dimens._ui_private_reddot_with_text_height);
        padding = getResources().getDimension(Dimens._ui_private_reddot_padding);

        this.context = context;
        TypedArray array = this.context.obtainStyledAttributes(attrs, ResourceIds3.Styleables.DtRedBubble);
        int fillColor = array.getResources().getColor(ResourceIds3.Colors._ui_private_reddot_color);
        bubbleSize = array.getDimension(ResourceIds3.Styleables.DtRedBubble_bubble_size, radius * 2);

        int textColor = array.getColor(ResourceIds3.Styleables.DtRedBubble_bubble_text_color, Color.WHITE);
        text = array.getString(ResourceIds3.Styleables.DtRedBubble_bubble_text);
        array.recycle();

        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setTextSize(getResources().getDimension(Dimens._ui_private_reddot_textsize));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text != null && text.length() > 0) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            height = (int) textHeight;
            // One character gives a square, so the pill becomes a circle. Longer text uses its
            // pixel width plus padding on both sides, with padding truncated before doubling:
            // bounds 18 and padding 4.5 give 26.
            width = text.length() == 1 ? height : textBounds.width() + (int) padding * 2;
        } else {
            height = (int) bubbleSize;
            width = (int) bubbleSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null && text.length() > 0) {
            Path path = new Path();
            // Pill outline: a left semicircle sweeping from the bottom (90°) through the left to
            // the top, a line along the top, a right semicircle from top (270°) to bottom, then a
            // line back. Height 16 and width 30 put the left arc in 0–16 and the right arc in
            // 14–30.
            arcRect.set(0, 0, height, height);
            path.addArc(arcRect, 90, 180);
            path.lineTo(width - (height >> 1), 0);
            arcRect.set(width - height, 0, width, height);
            path.addArc(arcRect, 270, 180);
            path.lineTo(height >> 1, height);
            canvas.drawPath(path, fillPaint);
            // CENTER alignment centres the text on width/2, and the baseline sits padding above
            // the bottom.
            canvas.drawText(text, width >> 1, height - padding, textPaint);
        } else {
            // The dot uses the resource radius rather than bubbleSize, so a larger XML size grows
            // the view without growing the circle.
            canvas.drawCircle(radius, radius, radius, fillPaint);
        }
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
    }
}
