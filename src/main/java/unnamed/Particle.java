/*
 * A single live particle: transform state, content renderer, lifetime and the per-particle
 * updaters that animate it. create takes a particle from a static free list (or allocates one),
 * validates lifetime and size, builds its content, sets position, scale and rotation, and then
 * creates and initialises its updaters. Emitter.update ages particles, runs their updaters, calls
 * explode on those whose explosion names a particle id, and pushes dead ones back onto the free
 * list under POOL_LOCK.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alimm.anim.AnimationContext;
import com.alimm.anim.model.ContentConfig;
import com.alimm.anim.model.ParticleConfig;
import com.alimm.anim.model.PositionConfig;
import com.alimm.anim.model.ScaleConfig;
import com.alimm.anim.model.ValueConfig;

import java.util.ArrayList;
import java.util.List;

public class Particle {
    private static final String TAG = Particle.class.getSimpleName();
    public AnimationContext context;
    ParticleConfig config;
    public ContentRenderer content;
    public long age;
    public int[] size;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public int alpha = 255;
    public float rotation;
    public float x;
    public float y;
    public float pivotScaleX;
    public float pivotScaleY;
    public float rotatePivotX;
    public float rotatePivotY;
    List<ParticleUpdater> updaters;
    private float emitX;
    private float emitY;
    public Matrix matrix;
    public Paint paint;
    private long id;
    /**
     * Ids come only from the constructor, so a reused particle keeps its first id.
     */
    private static long idCounter = 0L;
    /**
     * Free-list links. POOL_LOCK guards recycledHead, poolSize and nextInPool, and Emitter.update
     * pushes onto the list under the same lock.
     */
    Particle nextInPool;
    static final Object POOL_LOCK = new Object();
    static Particle recycledHead;
    static int poolSize = 0;
    boolean alive;
    long lifeTime;
    long startTime;

    private Particle() {
        this.updaters = new ArrayList();
        this.alive = true;
        this.matrix = new Matrix();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.id = idCounter++;
    }

    /**
     * Pops the head of the free list under the lock, marking it alive again and shrinking
     * poolSize. A new particle is allocated only when the list is empty.
     */
    private static Particle obtain() {
        synchronized(POOL_LOCK) {
            if (recycledHead != null) {
                Particle particle = recycledHead;
                recycledHead = recycledHead.nextInPool;
                particle.nextInPool = null;
                particle.alive = true;
                --poolSize;
                return particle;
            }
        }
        return new Particle();
    }

    public static Particle create(@NonNull AnimationContext animationContext, @NonNull ParticleConfig config, float emitX, float emitY) {
        Particle particle = obtain();
        particle.context = animationContext;
        particle.config = config;
        particle.startTime = SystemClock.uptimeMillis();
        particle.lifeTime = AnimUtils.pickRandomInt(config.getLifeTime());
        // A zero lifetime is rejected. A negative one never expires, because Emitter only kills
        // particles with a positive lifetime.
        if (particle.lifeTime == 0L) {
            throw new RuntimeException("Must set particle lifetime with a non-zero number!");
        } else {
            ContentConfig contentConfig = config.getContent();
            // Size must hold exactly two values because setScale and setRotation read size[0] and
            // size[1] as the default pivot. That is why size is assigned before the setter chain
            // runs.
            if (contentConfig != null && contentConfig.getSize() != null && contentConfig.getSize().length == 2) {
                particle.size = contentConfig.getSize();
                // A new content renderer for every particle, so ColorContent keyframe state is
                // never shared between particles.
                particle.content = ContentFactory.ContentFactoryHolder.getInstance().create(contentConfig);
                particle.emitX = emitX;
                particle.emitY = emitY;
                particle.setPosition(particle.emitX, particle.emitY).setScale(1.0F, 1.0F).setRotation(0.0F);
                particle.initUpdaters();
                return particle;
            } else {
                throw new RuntimeException("Must set particle content and size!");
            }
        }
    }

    public final List<Particle> explode() {
        List<Particle> list = new ArrayList();
        // Children are created at this particle's current position. If the child config cannot be
        // found, the list comes back empty and Emitter still removes the parent.
        int num = AnimUtils.pickRandomInt(this.config.getExplosion().getExplosionNum());
        ParticleConfig config = this.context.getAnimationConfig().getParticleConfig(this.config.getExplosion().getParticleId());
        if (config == null) {
            Logger.debug(TAG, "Explode failed because no particle.");
        } else {
            for(int i = 0; i < num; ++i) {
                Particle p = create(this.context, config, this.x, this.y);
                list.add(p);
            }
        }
        return list;
    }

    public final Particle setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final Particle setScale(float sx, float sy) {
        // The default pivot is the center: a 50x30 particle scales about (25, 15).
        return this.setScaleWithPivot(sx, sy, this.size[0] >> 1, this.size[1] >> 1);
    }

    public final Particle setScaleWithPivot(float sx, float sy, float px, float py) {
        this.scaleX = sx;
        this.scaleY = sy;
        this.pivotScaleX = px;
        this.pivotScaleY = py;
        return this;
    }

    public final Particle setRotation(float rotate) {
        return this.setRotationWithPivot(rotate, this.size[0] >> 1, this.size[1] >> 1);
    }

    public final Particle setRotationWithPivot(float rotate, float px, float py) {
        this.rotation = rotate;
        this.rotatePivotX = px;
        this.rotatePivotY = py;
        return this;
    }

    /**
     * Updaters run in the order added: alpha, rotation, scale, then position. PositionUpdater
     * receives the emit point.
     */
    private void initUpdaters() {
        List<ValueConfig> configs = this.config.getAlphaList();
        AlphaUpdater alphaUpdater;
        if (configs != null && configs.size() > 0) {
            alphaUpdater = new AlphaUpdater(configs);
            this.updaters.add(alphaUpdater);
        }

        configs = this.config.getRotateList();
        RotationUpdater rotationUpdater;
        if (configs != null && configs.size() > 0) {
            rotationUpdater = new RotationUpdater(configs);
            this.updaters.add(rotationUpdater);
        }

        List<ScaleConfig> scaleConfigs = this.config.getScaleList();
        ScaleUpdater scaleUpdater;
        if (scaleConfigs != null && scaleConfigs.size() > 0) {
            scaleUpdater = new ScaleUpdater(scaleConfigs);
            this.updaters.add(scaleUpdater);
        }

        PositionConfig positionConfig = this.config.getPosition();
        if (positionConfig != null) {
            PositionUpdater positionUpdater = new PositionUpdater(positionConfig, this.emitX, this.emitY);
            this.updaters.add(positionUpdater);
        }

        // init runs only after every updater exists, so each one writes its starting value before
        // the first update.
        int size = this.updaters.size();
        if (size > 0) {
            for(int i = 0; i < size; ++i) {
                this.updaters.get(i).init(this);
            }
        }

    }

    @Override
    public String toString() {
        return "{P" + this.id + "," + this.config.getId() + "}@" + hashCode();
    }
}
