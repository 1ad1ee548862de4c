/*
 * Drives a particle's alpha from its alpha keyframes and turns the 0..1 value into the 0..255 int
 * stored on Particle. ValueUpdater decides when apply runs.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.anim.model.ValueConfig;

import java.util.List;

public class AlphaUpdater extends ValueUpdater {
    private static final String TAG = AlphaUpdater.class.getSimpleName();

    public AlphaUpdater(List<ValueConfig> configs) {
        super(configs);
        // With no keyframes the particle stays fully opaque. Otherwise the first keyframe is
        // loaded now so that init can write its start value.
        if (this.keyframeCount == 0) {
            this.startValue = 1.0F;
        } else {
            this.loadKeyframe(0);
        }

    }

    @Override
    public final void init(@NonNull Particle particle) {
        setAlpha(particle, this.startValue);
    }

    @Override
    public final void apply(@NonNull Particle particle, long particleAge) {
        float alpha = AnimUtils.interpolate(this.startValue, this.endValue, this.speed, particleAge, this.startTime, this.duration, this.interpolator);
        setAlpha(particle, alpha);
    }

    private static void setAlpha(@NonNull Particle particle, float alpha) {
        // The cast truncates rather than rounds, so 0.5 gives 127, not 128.
        particle.alpha = (int)(255.0F * alpha);
    }

    @Override
    public String toString() {
        return "{AU}@" + this.hashCode();
    }
}
