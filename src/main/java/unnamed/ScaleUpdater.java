/*
 * Scales a particle along timed segments, each with randomised start and end scales per axis,
 * eased by an interpolator or driven by a speed. The constructor loads segment 0, init applies its
 * start scale, and update advances segments by elapsed time and applies the scale. Unlike
 * position, each segment starts from its own configured scale, not from where the previous one
 * ended.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.animation.Interpolator;

import com.alimm.anim.model.ScaleConfig;

import java.util.List;

public class ScaleUpdater implements ParticleUpdater {
  private static final String TAG = ScaleUpdater.class.getSimpleName();
  protected float finalX;
  protected float finalY;
  protected long segmentStartTime;
  protected long segmentEndTime;
  protected long segmentDuration;
  protected float speedX;
  protected float speedY;
  protected Interpolator interpolator;
  private boolean changesX;
  private boolean changesY;
  private float pivotX;
  private float pivotY;
  private boolean hasPivot;
  protected List<ScaleConfig> configs;
  protected int configCount;
  protected float scaleX;
  protected float scaleY;
  protected int segmentIndex;

  public ScaleUpdater(List<ScaleConfig> configs) {
    this.changesX = false;
    this.changesY = false;
    this.pivotX = Float.MAX_VALUE;
    this.pivotY = Float.MAX_VALUE;
    this.hasPivot = false;
    this.configs = configs;

    if (this.configs != null) {
      this.configCount = this.configs.size();
    } else {
      this.configCount = 0;
    }

    this.scaleX = 1;
    this.scaleY = 1;
    this.segmentIndex = 0;

    if (this.configCount > 0) {
      this.loadSegment(0);
    }
  }

  @Override
  public final void init(@NonNull Particle particle) {
    this.applyScale(particle, this.scaleX, this.scaleY);
  }

  private void loadSegment(int key) {
    ScaleConfig sc = this.configs.get(key);
    // Missing values fall back in a chain: initX to 1, finalX to initX, initY to initX, speedY to
    // speedX. When initY is absent, finalY copies finalX even if a finalY range exists.
    this.scaleX = AnimUtils.randomFloat(sc.getInitX(), 1.0F);
    this.finalX = AnimUtils.randomFloat(sc.getFinalX(), this.scaleX);
    this.scaleY = AnimUtils.randomFloat(sc.getInitY(), this.scaleX);
    if (sc.getInitY() != null) {
      this.finalY = AnimUtils.randomFloat(sc.getFinalY(), this.scaleY);
    } else {
      this.finalY = this.finalX;
    }

    // A change of 0.01 or less counts as none, so that axis holds its start scale.
    this.changesX = Math.abs(this.finalX - this.scaleX) > 0.01F;
    this.changesY = Math.abs(this.finalY - this.scaleY) > 0.01F;
    this.segmentStartTime = sc.getStartTime();
    this.segmentEndTime = sc.getEndTime();
    this.segmentDuration = this.segmentEndTime - this.segmentStartTime;
    this.speedX = AnimUtils.randomFloat(sc.getSpeedX(), 0.0F);
    this.speedY = AnimUtils.randomFloat(sc.getSpeedY(), this.speedX);
    // A pivot, once set, carries over to later segments that give none.
    if (sc.getPivot() != null && sc.getPivot().length == 2) {
      this.hasPivot = true;
      this.pivotX = sc.getPivot()[0];
      this.pivotY = sc.getPivot()[1];
    }

    // Zero speeds select an interpolator. Otherwise the field is left as it was, which for segment
    // 0 is null, so interpolate uses speed in units per second.
    if (this.speedX == 0.0F && this.speedY == 0.0F) {
      this.interpolator = InterpolatorFactory.getInstance().create(sc.getLerpMethod());
    }

  }

  @Override
  public final void update(@NonNull Particle particle, long elapsedTimeMills) {
    if (this.configCount != 0 && elapsedTimeMills >= this.segmentStartTime) {
      if (elapsedTimeMills > this.segmentEndTime) {
        if (this.segmentIndex >= this.configCount - 1) {
          return;
        }

        ++this.segmentIndex;
        this.loadSegment(this.segmentIndex);
      }

      float nsX = this.scaleX;
      if (this.changesX) {
        // With an interpolator that returns its input, scale 1 to 2 over 1000 ms gives 1.5 at 500
        // ms past the segment start.
        nsX = AnimUtils.interpolate(this.scaleX, this.finalX,
            this.speedX, elapsedTimeMills, this.segmentStartTime, this.segmentDuration, this.interpolator);
      }

      float nsY = this.scaleY;
      if (this.changesY) {
        nsY = AnimUtils.interpolate(this.scaleY, this.finalY,
            this.speedY, elapsedTimeMills, this.segmentStartTime, this.segmentDuration, this.interpolator);
      }

      this.applyScale(particle, nsX, nsY);
    }
  }

  private void applyScale(@NonNull Particle particle, float nsX, float nsY) {
    if (this.hasPivot) {
      particle.setScaleWithPivot(nsX, nsY, this.pivotX, this.pivotY);
    } else {
      particle.setScale(nsX, nsY);
    }
  }

  @Override
  public String toString() {
    return "{SU}@" + this.hashCode();
  }

}
