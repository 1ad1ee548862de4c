/*
 * Moves a particle through timed segments, either keyframe paths eased by an interpolator or
 * motion from a velocity and an acceleration. The constructor picks the mode and loads segment 0.
 * init places the particle at the start point, and update takes elapsed milliseconds, advances
 * segments and sets the position. Each new segment starts from the last computed position, so
 * segments chain end to start.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.alimm.anim.model.PositionConfig;
import com.alimm.anim.model.PositionKeyFrameConfig;
import com.alimm.anim.model.VelocityConfig;

public class PositionUpdater implements ParticleUpdater {
  private static final String TAG = PositionUpdater.class.getSimpleName();
  private float accelerateX;
  private float accelerateY;
  private float velocityX;
  private float velocityY;
  private long segmentStartTime;
  private long segmentEndTime;
  private float currentX;
  private float currentY;
  private float targetX;
  private float targetY;
  private Interpolator interpolator;
  private boolean usePath;
  private PositionConfig config;
  private float startX;
  private float startY;
  private int segmentIndex;
  private int segmentCount;

  public PositionUpdater(PositionConfig config, float startX, float startY) {
    this.usePath = false;
    this.config = config;
    this.startX = startX;
    this.startY = startY;
    this.segmentIndex = 0;
    // A non-null path list takes priority over a velocity list. With neither, segmentCount stays 0
    // and update never moves the particle.
    if (this.config.getPathList() != null) {
      this.segmentCount = this.config.getPathList().size();
      this.usePath = true;
    } else if (this.config.getVelocityList() != null) {
      this.segmentCount = this.config.getVelocityList().size();
    } else {
      this.segmentCount = 0;
    }

    if (this.segmentCount > 0) {
      this.loadSegment(0);
    }
  }

  private void loadSegment(int i) {
    // Segment 0 keeps the constructor's start point; later segments continue from currentX and
    // currentY.
    if (i > 0) {
      this.startX = this.currentX;
      this.startY = this.currentY;
    }

    if (this.usePath) {
      PositionKeyFrameConfig kf = this.config.getPathList().get(i);
      // A keyframe segment spans from the previous keyframe's time to its own; the first starts at
      // time 0.
      if (i == 0) {
        this.segmentStartTime = 0;
      } else {
        this.segmentStartTime = this.config.getPathList().get(i - 1).getTime();
      }

      this.segmentEndTime = kf.getTime();
      this.targetX = kf.getLocation()[0];
      this.targetY = kf.getLocation()[1];
      this.interpolator = InterpolatorFactory.getInstance().create(kf.getLerpMethod());
    } else {
      VelocityConfig vc = this.config.getVelocityList().get(i);
      this.segmentStartTime = vc.getStartTime();
      this.segmentEndTime = vc.getEndTime();

      // An unrecognised type leaves the velocity from the previous segment, which is 0 for the
      // first segment.
      if (TextUtils.equals(vc.getType(), "absolute")) {
        this.velocityX = AnimUtils.randomFloat(vc.getInitX(), 0.0F);
        this.velocityY = AnimUtils.randomFloat(vc.getInitY(), 0.0F);
      } else if (TextUtils.equals(vc.getType(), "angle")) {
        float speed = AnimUtils.randomFloat(vc.getInitSpeed(), 0.0F);
        // The angle is a whole number of degrees from pickRandomInt, e.g. {0,90} gives 0 to 89.
        double angle = Math.toRadians(AnimUtils.pickRandomInt(vc.getInitAngle()));
        this.velocityX = (float) (speed * Math.cos(angle));
        this.velocityY = (float) (speed * Math.sin(angle));
      }

      this.accelerateX = AnimUtils.randomFloat(vc.getAccelerateX(), 0.0F);
      this.accelerateY = AnimUtils.randomFloat(vc.getAccelerateY(), 0.0F);
    }
  }

  @Override
  public final void init(@NonNull Particle particle) {
    this.currentX = this.startX;
    this.currentY = this.startY;
    particle.setPosition(this.currentX, this.currentY);
  }

  @Override
  public final void update(Particle particle, long elapsedTimeMills) {
    // Before the current segment's start nothing changes. Past its end the next segment loads, but
    // only one per call; after the last segment the position stays where it was.
    if (this.segmentCount != 0 && elapsedTimeMills >= this.segmentStartTime) {
      if (elapsedTimeMills > this.segmentEndTime) {
        if (this.segmentIndex >= this.segmentCount - 1) {
          return;
        }

        ++this.segmentIndex;
        this.loadSegment(this.segmentIndex);
      }

        if (this.usePath) {
        float t =  this.interpolator
          .getInterpolation((float) (elapsedTimeMills - this.segmentStartTime) / (this.segmentEndTime - this.segmentStartTime));
        this.currentX = this.startX + (this.targetX - this.startX) * t;
        this.currentY = this.startY + (this.targetY - this.startY) * t;
      } else {
        // Position is start + v·t + a·t² with t in seconds: v=100 and a=20 after 2 s add 200 + 80.
        float deltaTime = (float) (elapsedTimeMills - this.segmentStartTime) / 1000.0F;
        this.currentX = this.startX + this.velocityX * deltaTime + this.accelerateX * deltaTime * deltaTime;
        this.currentY = this.startY + this.velocityY * deltaTime + this.accelerateY * deltaTime * deltaTime;
      }
      particle.setPosition(this.currentX, this.currentY);
    }
  }

  @Override
  public String toString() {
    return "{PU}@" + this.hashCode();
  }

}
