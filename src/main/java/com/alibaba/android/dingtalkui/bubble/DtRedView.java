/*
 * A badge view used by DtAdsViewLayout that draws a bordered red dot or a bordered pill holding
 * text. textType selects the mode and the text rules, and formatText rewrites the stored text to
 * fit the type whenever the text or type changes, including once at construction. onMeasure and
 * onDraw read the same width and height fields, so drawing uses the size chosen by the last
 * measure. getType reports the mode in DtAdsViewLayout's terms so the container can pick its
 * margins.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceIds3;
import unnamed.ResourceIds3.Dimens;
import unnamed.ResourceUtils;

/**
 * desc: 气泡，在DtAdsViewLayout中作为角标使用
 */
public class DtRedView extends View {

    private final float radius;
    private final float bubbleTextHeight;
    private final float padding;
    private final float horizontalPadding;
    private final float strokeWidth;
    private int width;
    private int height;
    private Paint fillPaint = new Paint();
    private Paint textPaint = new TextPaint();
    private float bubbleSize;
    private Rect textBounds = new Rect();
    private RectF arcRect = new RectF();
    private RectF borderArcRect = new RectF();
    private Paint borderPaint = new Paint();
    private Path fillPath = new Path();
    private Path borderPath = new Path();
    private String text;
    private Context context;
    private int fillColor;
    /**
     * 0 draws a dot, and any other value draws a pill of text. Type 1 also caps numbers above 99,
     * and type 3 replaces the text with NEW.
     */
    private int textType = 0;

    public DtRedView(Context context, @Nullable AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        radius = getResources().getDimension(Dimens._ui_private_reddot_radius);
        bubbleTextHeight = getResources().getDimension(Dimens._ui_private_red_bubble_with_text_height);
        padding = getResources().getDimension(Dimens._ui_private_reddot_padding);
        horizontalPadding = getResources().getDimension(Dimens._ui_private_red_bubble_padding_horizontal);
        strokeWidth = getResources().getDimension(Dimens.dp1);

        this.context = context;
        TypedArray array = this.context.obtainStyledAttributes(attrs, ResourceIds3.Styleables.DtRedView);
        fillColor = array.getResources().getColor(ResourceIds3.Colors._ui_private_reddot_color);
        // Adds the border stroke on both sides so the stroked circle fits: radius 4 and stroke 1
        // give a size of 10.
        bubbleSize = array.getDimension(ResourceIds3.Styleables.DtRedView_bubbleSize, radius * 2) + 2 * strokeWidth;

        int textColor = array.getColor(ResourceIds3.Styleables.DtRedView_bubbleTextColor, Color.WHITE);
        text = array.getString(ResourceIds3.Styleables.DtRedView_bubbleText);
        textType = array.getInteger(ResourceIds3.Styleables.DtRedView_bubbleTextType, 0);
        // An explicit XML text size wins. Otherwise type 1 uses one size dimension and every other
        // type uses the other.
        int textSize = array.getDimensionPixelSize(ResourceIds3.Styleables.DtRedView_bubbleTextSize,
                (int) (textType == 1 ? getResources().getDimension(Dimens._ui_private_red_bubble_textsize) :
                        getResources().getDimension(Dimens._ui_private_red_bubble_numsize)));
        array.recycle();

        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(ResourceUtils.getColor(ResourceIds3.Colors._ui_private_reddot_border_color));

        // Applies the type's formatting to any text read from XML.
        formatText();
    }

    public DtRedView(Context context) {
        this(context, null);
    }

    public DtRedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In text mode with null or empty text, width and height keep their previous values, which
        // are 0 before the first text measure.
        if (textType != 0) {
            if (text != null && text.length() > 0) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                height = (int) bubbleTextHeight;
                // Example: text measuring 18 wide with horizontal padding 4 gives 26, and a single
                // character gives a circle of bubbleTextHeight.
                width = text.length() == 1 ? height : textBounds.width() + (int) horizontalPadding * 2;
            }
        } else {
            height = (int) bubbleSize;
            width = (int) bubbleSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textType != 0) {
            if (text != null && text.length() > 0) {
                // Both paths inset the top, bottom and left by the stroke width to keep the border
                // inside the view. The fill is drawn before the text and the border after it, on
                // the same shape.
                arcRect.set(strokeWidth, strokeWidth, height - strokeWidth, height - strokeWidth);
                fillPath.reset();
                fillPath.addArc(arcRect, 90, 180);
                fillPath.lineTo(width - (height >> 1), strokeWidth);
                arcRect.set(width - height, strokeWidth, width - strokeWidth, height - strokeWidth);
                fillPath.addArc(arcRect, 270, 180);
                fillPath.lineTo(height >> 1, height - strokeWidth);
                canvas.drawPath(fillPath, fillPaint);
                canvas.drawText(text, width >> 1, height - padding, textPaint);

                borderPath.reset();
                borderArcRect.set(strokeWidth, strokeWidth, height - strokeWidth, height - strokeWidth);
                borderPath.addArc(borderArcRect, 90, 180);
                borderPath.lineTo(width - (height >> 1), strokeWidth);
                arcRect.set(width - height, strokeWidth, width - strokeWidth, height - strokeWidth);
                borderPath.addArc(arcRect, 270, 180);
                borderPath.lineTo(height >> 1, height - strokeWidth);
                canvas.drawPath(borderPath, borderPaint);
            }
        } else {
            // Centred in the bubbleSize square, with the border stroked on the same circle. Half
            // the stroke falls outside the radius, and the two extra stroke widths in bubbleSize
            // leave room for it.
            canvas.drawCircle(bubbleSize / 2, bubbleSize / 2, radius, fillPaint);
            canvas.drawCircle(bubbleSize / 2, bubbleSize / 2, radius, borderPaint);
        }
    }

    /**
     * The stored text becomes the formatted one: 150 under type 1 is kept as 99+.
     */
    public void setText(String text) {
        this.text = text;
        formatText();
        requestLayout();
    }

    /**
     * Reformats the current text. Switching to 3 overwrites it with NEW, and switching away later
     * keeps NEW rather than the earlier text.
     */
    public void setTextType(int type) {
        this.textType = type;
        formatText();
        requestLayout();
    }


    /**
     * Non-numeric text under type 1 fails to parse and stays unchanged, as do numbers of 99 and
     * below. Other types leave the text as given.
     */
    private String formatText() {
        if ((3 == textType)) {
            text = "NEW";
        } else if ((1 == textType) && !TextUtils.isEmpty(text)) {
            try {
                if (Integer.parseInt(text) > 99) {
                    text = "99+";
                }
            } catch (Exception e) {
                return text;
            }
        }
        return text;
    }

    /**
     * DtAdsViewLayout uses this to choose between its text and point margins, and every nonzero
     * type counts as text.
     */
    public int getType() {
        return textType == 0 ? DtAdsViewLayout.BUBBLE_POINT : DtAdsViewLayout.BUBBLE_TEXT;
    }

}
