/*
 * Rotates a particle along keyframed values from ValueUpdater, turning about a pivot point when a
 * keyframe supplies one.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.anim.model.ValueConfig;

import java.util.List;

public class RotationUpdater extends ValueUpdater {
  private static final String TAG = RotationUpdater.class.getSimpleName();
  private float pivotX;
  private float pivotY;
  private boolean hasPivot;

  public RotationUpdater(List<ValueConfig> configs) {
    super(configs);
    // Float.MAX_VALUE stands for no pivot; these fields are read only when hasPivot is true.
    this.pivotX = Float.MAX_VALUE;
    this.pivotY = Float.MAX_VALUE;
    this.hasPivot = false;
    // Without keyframes the particle starts at rotation 0.
    if (this.keyframeCount == 0) {
      this.startValue = 0.0F;
    } else {
      this.loadKeyframe(0);
    }
  }

  @Override
  public final void init(@NonNull Particle particle) {
    this.applyRotation(particle, this.startValue);
  }

  @Override
  protected final void loadKeyframe(int id) {
    super.loadKeyframe(id);
    ValueConfig vc = this.configs.get(id);
    // Only a two-element pivot counts. Once set, it stays for later keyframes that give none.
    if (vc.getPivot() != null && vc.getPivot().length == 2) {
      this.hasPivot = true;
      this.pivotX = vc.getPivot()[0];
      this.pivotY = vc.getPivot()[1];
    }
  }

  @Override
  public final void apply(@NonNull Particle particle, long elapsedTimeMills) {
    // interpolate clamps the angle between startValue and endValue, so it never overshoots either
    // end.
    float r = AnimUtils.interpolate(this.startValue, this.endValue, this.speed, elapsedTimeMills, this.startTime, this.duration, this
      .interpolator);
    this.applyRotation(particle, r);
  }

  private void applyRotation(@NonNull Particle particle, float value) {
    if (this.hasPivot) {
      particle.setRotationWithPivot(value, this.pivotX, this.pivotY);
    } else {
      particle.setRotation(value);
    }
  }

  @Override
  public String toString() {
    return "{RU}@" + this.hashCode();
  }

}
