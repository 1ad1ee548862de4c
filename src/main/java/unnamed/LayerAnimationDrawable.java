/*
 * Animated drawable that paints layers of static elements and particle emitters. start initialises
 * each layer, subscribes updateListener to the ticker, and starts the ticker if it is not running.
 * Each tick builds static-element matrices once, advances emitters, and then invalidates so draw
 * runs. draw clips each layer by its masks inside a save/restore pair, then paints static elements
 * and particles with matrices scaled by the animation context. stop resets the layers and detaches
 * the ticker. Once destroyed is set, update, draw and stop only log, although update still
 * invalidates.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alimm.anim.AnimationContext;
import com.alimm.anim.model.MaskConfig;

import java.util.ArrayList;
import java.util.List;

public class LayerAnimationDrawable extends Drawable implements Animatable, Drawable.Callback
{

    private static final String TAG = LayerAnimationDrawable.class.getSimpleName();

    public AnimationContext animationContext;
    /**
     * The drawable drives this ticker directly through its package-private fields.
     */
    public final FrameTicker ticker = new FrameTicker();

    public boolean destroyed = false;
    /**
     * Layers are drawn in list order, so later layers paint over earlier ones.
     */
    public List<Layer> layers = new ArrayList<>(16);

    @Override
    public void start()
    {
        Logger.info(TAG, "start: this = " + this);

        for (Layer layer : layers)
        {
            layer.init();
        }

        // Because listeners are held in a set, repeated start calls do not register the listener
        // twice.
        ticker.listeners.add(updateListener);
        if (ticker.running == true)
        {
            Logger.info(FrameTicker.TAG, "start: skip because already started, this = " + ticker);
        }
        else
        {
            // Seeding lastFrameTime with the current time means the first notification waits a
            // full frame interval.
            ticker.currentTime = SystemClock.uptimeMillis();
            ticker.lastFrameTime = ticker.currentTime;

            Logger.info(FrameTicker.TAG, "start: mCurrentTime = " + ticker.currentTime + ", this = " + ticker);
            ticker.running = true;
            ticker.postNextFrame();
        }
    }

    @Override
    public boolean isRunning()
    {
        return false;
    }

    @Override
    public void stop()
    {
        if (destroyed == true)
        {
            Logger.info(TAG, "Skip stop because destroyed.");
            return;
        }

        Logger.info(TAG, "stop: this = " + this);
        for (Layer layer : layers)
        {
            layer.reset();
        }
        // After the ticker is stopped and the listener removed, a later start re-adds the listener
        // and reseeds the timing.
        ticker.stop();
        ticker.removeListener(updateListener);
    }

    /**
     * Static element transforms are built once, guarded by the transformBuilt flag; emitters update on
     * every tick.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator)
        {
            // Invalidating while destroyed still lets the host redraw, and draw then returns at
            // once.
            if (destroyed == true)
            {
                Logger.info(TAG, "Skip update because destroyed.");
                invalidateSelf();
                return;
            }

            for (Layer layer : layers)
            {
                if (layer.staticElements != null)
                {
                    for (StaticElement staticElement : layer.staticElements)
                    {
                        // Each static element's matrix and paint are built on its first tick only.
                        // Later changes to its config or to the animation scale are not picked up
                        // while transformBuilt stays true.
                        if (staticElement.transformBuilt == true)
                        {
                            continue;
                        }
                        staticElement.transformBuilt = true;

                        // A config alpha of 0.5 gives 127, because the product is truncated to an
                        // int.
                        int a = (int) (staticElement.config.getAlpha() * 255);
                        int tx = 0;
                        int ty = 0;
                        if (staticElement.config.getPosition() != null)
                        {
                            tx = staticElement.config.getPosition()[0];
                            ty = staticElement.config.getPosition()[1];
                        }
                        // The unscaled position is kept only for the log line below.
                        int rawX = tx;
                        int rawY = ty;
                        float sx = 1, sy = 1;
                        if (staticElement.config.getScale() != null)
                        {
                            sx = staticElement.config.getScale()[0];
                            sy = staticElement.config.getScale()[1];
                        }
                        float sPx = 0, sPy = 0;
                        if (staticElement.config.getScalePivot() != null)
                        {
                            sPx = staticElement.config.getScalePivot()[0];
                            sPy = staticElement.config.getScalePivot()[1];
                        }
                        float rotation = staticElement.config.getRotation();
                        float ptx = 0, pty = 0;
                        if (staticElement.config.getRotatePivot() != null)
                        {
                            ptx = staticElement.config.getRotatePivot()[0];
                            pty = staticElement.config.getRotatePivot()[1];
                        }

                        // The scale and translation are multiplied by the animation scale, but the
                        // scale and rotation pivots are used as given.
                        sx *= staticElement.animationContext.getAnimationScaleX();
                        sy *= staticElement.animationContext.getAnimationScaleY();
                        // tx and ty are ints, so the compound assignment truncates; e.g. a
                        // position of 10 with scale 1.25 gives 12.
                        tx *= staticElement.animationContext.getAnimationScaleX();
                        ty *= staticElement.animationContext.getAnimationScaleY();

                        // Scale about its pivot, then rotate about its pivot, then translate: each
                        // step is post-applied, so the translation itself is neither scaled nor
                        // rotated.
                        staticElement.matrix.reset();
                        staticElement.matrix.postScale(sx, sy, sPx, sPy);
                        staticElement.matrix.postRotate(rotation, ptx, pty);
                        staticElement.matrix.postTranslate(tx, ty);
                        staticElement.paint.setAntiAlias(true);
                        staticElement.paint.setAlpha(a);

                        Logger.info(StaticElement.TAG, "update: s=[" + sx + "," + sy + "], t=[" + tx + "," + ty + "], rt=["
                                + rawX + "," + rawY + "], a=[" + a
                                + "], matrix = " + staticElement.matrix + ", this = " + staticElement);
                    }
                }

                if (layer.emitters != null)
                {
                    for (Emitter emitter : layer.emitters)
                    {
                        // Unlike static elements, emitters advance on every tick.
                        emitter.update();
                    }
                }
            }

            // Requests a redraw so draw renders the state just computed.
            invalidateSelf();
        }
    };

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        if (destroyed == true)
        {
            Logger.info(TAG, "Skip draw because destroyed.");
            return;
        }

        for (Layer layer : layers)
        {
            // Saving and restoring around each layer keeps one layer's mask clipping from
            // affecting the next layer.
            canvas.save();

            // mask size include animation scale
            List<MaskConfig> maskConfigs = layer.layerConfig.getMasks();
            if (maskConfigs != null && maskConfigs.size() > 0)
            {
                for (MaskConfig maskConfig : maskConfigs)
                {
                    // getOp indexes Region.Op's declared values. An out-of-range index, or any
                    // failure building the path, is swallowed and only that mask is skipped.
                    try
                    {
                        Path mask = maskConfig.getClipPath(layer.animationContext.getAnimationScaleX(),
                                layer.animationContext.getAnimationScaleY());

                        canvas.clipPath(mask, Region.Op.values()[maskConfig.getOp()]);
                    }
                    catch (Exception e)
                    {
                        // do nothing
                    }
                }
            }

            if (layer.staticElements != null)
            {
                for (StaticElement staticElement : layer.staticElements)
                {
                    if (staticElement.content != null)
                    {
                        // Static content is always drawn with age 0.
                        staticElement.content.draw(canvas, staticElement.matrix, staticElement.paint, 0);
                    }
                }
            }

            if (layer.emitters != null)
            {
                for (Emitter emitter : layer.emitters)
                {
                    for (Particle particle : emitter.particles)
                    {
                        // Half the particle size via a right shift, e.g. a width of 50 gives 25.
                        int materMidX = particle.size[0] >> 1;
                        int materMidY = particle.size[1] >> 1;

                        float sx = particle.scaleX * particle.context.getAnimationScaleX();
                        float sy = particle.scaleY * particle.context.getAnimationScaleY();

                        // The particle position is scaled, then offset by half the unscaled size;
                        // e.g. x=100, scale 2 and width 50 give tx = 200 - 25 = 175.
                        int tx = (int) (particle.x * particle.context.getAnimationScaleX() - materMidX);
                        int ty = (int) (particle.y * particle.context.getAnimationScaleY() - materMidY);

                        // The half-size offset is kept, but the pivot's distance from it is
                        // scaled; e.g. pivot 40, half-size 25 and scale 2 give 25 + 30 = 55.
                        int px = materMidX + (int) ((particle.rotatePivotX - materMidX) * particle.context.getAnimationScaleX());
                        int py = materMidY + (int) ((particle.rotatePivotY - materMidY) * particle.context.getAnimationScaleY());

                        // Unlike static matrices, particle matrices are rebuilt on every draw:
                        // scale about the unscaled scale pivot, then rotate, then translate.
                        particle.matrix.reset();
                        particle.matrix.postScale(sx, sy, particle.pivotScaleX, particle.pivotScaleY);
                        particle.matrix.postRotate(particle.rotation, px, py);
                        particle.matrix.postTranslate(tx, ty);

                        // Only alpha is set on the particle paint here; anti-aliasing is not.
                        particle.paint.setAlpha(particle.alpha);

                        if (particle.content != null)
                        {
                            particle.content.draw(canvas, particle.matrix, particle.paint, particle.age);
                        }
                    }
                }
            }

            canvas.restore();
        }
    }

    /**
     * setAlpha and setColorFilter are no-ops, so alpha or color filters set by the host do not
     * change the output.
     */
    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {

    }

    @Deprecated
    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Requests from child drawables to invalidate or schedule are ignored.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable drawable)
    {
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, Runnable runnable, long when)
    {
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, Runnable runnable)
    {
    }

}
