/*
 * Shared keyframe stepping for updaters that animate one float value. loadKeyframe reads a
 * keyframe's start and end values, time window and speed. A zero speed picks an interpolator;
 * otherwise the speed's sign is turned toward the end value. update chooses the active keyframe
 * from the particle's age and hands off to the subclass's apply.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.animation.Interpolator;

import com.alimm.anim.model.ValueConfig;

import java.util.List;

public abstract class ValueUpdater implements ParticleUpdater {
    private static final String TAG = ValueUpdater.class.getSimpleName();
    protected List<ValueConfig> configs;
    protected int keyframeCount;
    protected int keyframeIndex;
    protected long startTime;
    protected long endTime;
    protected long duration;
    protected float speed;
    protected float startValue;
    protected float endValue;
    protected Interpolator interpolator;

    public ValueUpdater(List<ValueConfig> configs) {
        this.configs = configs;
        if (configs != null) {
            this.keyframeCount = configs.size();
        } else {
            this.keyframeCount = 0;
        }

        this.keyframeIndex = 0;
    }

    protected void loadKeyframe(int index) {
        ValueConfig config = this.configs.get(index);
        // Values are drawn through AnimUtils.randomFloat with fallbacks of 1.0 for the start and
        // the start value for the end.
        this.startValue = AnimUtils.randomFloat(config.getInitValue(), 1.0F);
        this.endValue = AnimUtils.randomFloat(config.getFinalValue(), this.startValue);
        this.startTime = config.getStartTime();
        this.endTime = config.getEndTime();
        this.duration = this.endTime - this.startTime;
        this.speed = AnimUtils.randomFloat(config.getSpeed(), 0.0F);
        // A zero speed means interpolation over the keyframe's duration. A nonzero speed clears
        // the interpolator and is negated when the value falls, so start 1.0, end 0.2 and speed
        // 0.5 give -0.5.
        if (this.speed == 0.0F) {
            this.interpolator = InterpolatorFactory.getInstance().create(config.getLerpMethod());
        } else {
            this.interpolator = null;
            if (this.endValue < this.startValue) {
                this.speed = -this.speed;
            }
        }

    }

    @Override
    public final void update(@NonNull Particle particle, long particleAge) {
        // Nothing is applied until the age passes the current keyframe's start time.
        if (this.keyframeCount != 0 && particleAge > this.startTime) {
            if (particleAge > this.endTime) {
                // Past the end of the last keyframe, apply is skipped, so the particle keeps the
                // last value written.
                if (this.keyframeIndex >= this.keyframeCount - 1) {
                    return;
                }

                // Moves ahead one keyframe per call. If the age jumps past several keyframes, the
                // newly loaded one is applied with an age beyond its own end.
                this.loadKeyframe(++this.keyframeIndex);
            }

            this.apply(particle, particleAge);
        }
    }

    protected abstract void apply(@NonNull Particle particle, long particleAge);
}
