/*
 * Draws a red asterisk over whatever image the view holds. Setup fixes the colour, the stroke
 * style and a minimum square size from resources. Each draw then sizes the strokes to the smaller
 * half-side.
 */
package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;

import unnamed.ResourceIds3;

/**
 * The red asterisk beside the label of a form row that must be filled in.
 */
public class DtRedAsteriskView extends AbstractImageView {

    /**
     * Created once and reused by every onDraw; only the stroke width changes between draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DtRedAsteriskView(Context context) {
        super(context);
        initView();
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mPaint.setColor(getResources().getColor(ResourceIds3.Colors.ui_common_red1_color));
        mPaint.setStyle(Paint.Style.STROKE);
        // Used as both minimum width and minimum height, so the view is at least this large
        // square.
        int side = getResources().getDimensionPixelSize(ResourceIds3.Dimens.ui_common_image_must_fill_indicator_height_width);
        setMinimumWidth(side);
        setMinimumHeight(side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image drawable, if any, is drawn first, so the asterisk lies on top of it.
        super.onDraw(canvas);
        // three strokes through the centre make the asterisk
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 30 by 30 view, cx = cy = 15, so r = 12 and the stroke width is 4. The max keeps
        // strokes at least 1px wide in tiny views.
        float r = Math.min(cx, cy) * 0.8f;
        mPaint.setStrokeWidth(Math.max(1f, r / 3f));
        Path path = new Path();
        for (int i = 0; i < 3; i++) {
            // The angles are 90, 150 and 210 degrees. Each line runs through the centre, so the
            // 210-degree line is also the 30-degree one, giving six spokes 60 degrees apart.
            double a = Math.PI / 2 + i * Math.PI / 3;
            float dx = (float) (Math.cos(a) * r);
            float dy = (float) (Math.sin(a) * r);
            path.moveTo(cx - dx, cy - dy);
            path.lineTo(cx + dx, cy + dy);
        }
        canvas.drawPath(path, mPaint);
    }
}
