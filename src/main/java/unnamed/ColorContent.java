/*
 * Base for the shape renderers that colors the paint before a subclass draws. The "color"
 * attribute is parsed into keyframes whose times are normalized. Each RGB channel then moves
 * linearly at its own speed per second and is clamped to 0..255. Subclasses call super.draw first,
 * so the paint color and the canvas matrix are in place when they draw their shape.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import com.alibaba.fastjson.JSONObject;
import com.alimm.anim.model.ColorConfig;
import com.alimm.anim.model.ContentConfig;

import java.util.List;

public class ColorContent extends ContentRenderer {
    private static final String TAG = ColorContent.class.getSimpleName();
    private int color = -16776961;
    private boolean hasColors = false;
    private List<ColorConfig> colorConfigs;
    private int colorCount;
    private int colorIndex;
    private long startTime;
    private long endTime;
    private int initR;
    private int initG;
    private int initB;
    private int speedR;
    private int speedG;
    private int speedB;
    private Interpolator interpolator;
    private int lastR;
    private int lastG;
    private int lastB;

    public ColorContent(ContentConfig config) {
        super(config);

        try {
            // If the attribute is missing or does not parse, the exception is printed and
            // hasColors stays false, so the content keeps one constant color.
            this.colorConfigs = JSONObject.parseArray(this.attributes.get("color").toString(), ColorConfig.class);
            TimeConfigUtils.normalizeTimeline(this.colorConfigs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.hasColors = this.colorConfigs != null && this.colorConfigs.size() > 0;
        if (this.hasColors) {
            this.colorCount = this.colorConfigs.size();
            this.colorIndex = 0;
            this.applyKeyframe(0);
        }

    }

    private void applyKeyframe(int index) {
        ColorConfig config = this.colorConfigs.get(index);
        this.startTime = config.getStartTime();
        this.endTime = config.getEndTime();
        // Only the first keyframe sets its own starting color: initColor, possibly varied by range
        // through AnimUtils.randomInt, or white when initColor is absent. Later keyframes continue
        // from the color last drawn, so the color does not jump between keyframes.
        if (index == 0) {
            if (config.getInitColor() != null) {
                if (config.getRange() != null) {
                    this.initR = AnimUtils.randomInt(config.getInitColor()[0], config.getRange()[0]);
                    this.initG = AnimUtils.randomInt(config.getInitColor()[1], config.getRange()[1]);
                    this.initB = AnimUtils.randomInt(config.getInitColor()[2], config.getRange()[2]);
                } else {
                    this.initR = config.getInitColor()[0];
                    this.initG = config.getInitColor()[1];
                    this.initB = config.getInitColor()[2];
                }
            } else {
                this.initR = 255;
                this.initG = 255;
                this.initB = 255;
            }

            this.lastR = this.initR;
            this.lastG = this.initG;
            this.lastB = this.initB;
        } else {
            this.initR = this.lastR;
            this.initG = this.lastG;
            this.initB = this.lastB;
        }

        // Speeds are per-channel steps per second. A keyframe without them holds its start color,
        // because every speed becomes zero.
        if (config.getSpeed() != null) {
            this.speedR = config.getSpeed()[0];
            this.speedG = config.getSpeed()[1];
            this.speedB = config.getSpeed()[2];
        } else {
            this.speedR = 0;
            this.speedG = 0;
            this.speedB = 0;
            this.interpolator = InterpolatorFactory.getInstance().create(config.getLerpMethod());
        }

        // Sets the color at once, so draws before the keyframe's start time already use the start
        // color.
        this.color = Color.rgb(this.initR, this.initG, this.initB);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, Paint paint, long currentTimeMillis) {
        // after the last keyframe has ended the color is left as it is
        if (this.hasColors && currentTimeMillis >= this.startTime
                && (currentTimeMillis <= this.endTime || this.colorIndex < this.colorCount - 1)) {
            // Moves ahead by at most one keyframe per draw call, and only when a later keyframe
            // exists, as the condition above ensures.
            if (currentTimeMillis > this.endTime) {
                this.applyKeyframe(++this.colorIndex);
            }

            // Worked example: with initR 100 and speedR 50, a draw 2.5 s after startTime gives 100
            // + 125 = 225 for red. At 4 s it gives 300, which is clamped to 255.
            float dt = (float)(currentTimeMillis - this.startTime) / 1000.0F;
            this.lastR = Math.max(0, Math.min(255, this.initR + (int)((float)this.speedR * dt)));
            this.lastG = Math.max(0, Math.min(255, this.initG + (int)((float)this.speedG * dt)));
            this.lastB = Math.max(0, Math.min(255, this.initB + (int)((float)this.speedB * dt)));
            this.color = Color.rgb(this.lastR, this.lastG, this.lastB);
        }

        // setColor replaces the paint's alpha with the opaque alpha of the rgb color, so the alpha
        // already on the paint is saved and put back.
        int saveAlpha = paint.getAlpha();
        paint.setColor(this.color);
        paint.setAlpha(saveAlpha);
        paint.setAntiAlias(true);
        canvas.setMatrix(matrix);
    }
}
