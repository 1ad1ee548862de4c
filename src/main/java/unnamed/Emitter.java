/*
 * Spawns particles at a configured rate, ages them each frame and retires expired ones. update
 * first emits while the emitter is inside its delayed time window and under its particle cap. It
 * then advances every live particle's updaters, explodes or removes those past their lifetime, and
 * puts removed particles back into Particle's shared free list. Particles created by explosions
 * join the list only after that pass, and particleCount is refreshed last.
 */
package unnamed;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.anim.AnimationContext;
import com.alimm.anim.model.EmitterConfig;
import com.alimm.anim.model.ParticleConfig;

import java.util.ArrayList;
import java.util.List;

public class Emitter {
    private static final String TAG = Emitter.class.getSimpleName();
    private AnimationContext animationContext;
    private EmitterConfig emitterConfig;
    private ParticleConfig particleConfig;
    private float birthRate;
    private int maxParticles;
    private long emittingTime;
    private long startTime;
    private float spawnX;
    private float spawnY;
    final public List<Particle> particles = new ArrayList();
    int particleCount;
    long lastEmitTime;

    public Emitter(AnimationContext animationContext, @NonNull EmitterConfig emitterConfig) {
        this.animationContext = animationContext;
        this.emitterConfig = emitterConfig;
        this.particleConfig = animationContext.getAnimationConfig().getParticleConfig(emitterConfig.getParticleId());
        if (this.particleConfig == null) {
            // A missing particle definition aborts construction, and with it Layer.init.
            throw new RuntimeException("No particle defined.");
        } else {
            this.birthRate = emitterConfig.getBirthRate();
            this.maxParticles = emitterConfig.getMaxParticles();
            this.emittingTime = emitterConfig.getEmittingTime();
            this.startTime = SystemClock.uptimeMillis();
            // Backdates the last emission by one birth interval so that the first eligible update
            // already emits. At a birth rate of 10 per second this is 100 ms back, which gives 10
            // * 100 / 1000 = 1 particle.
            this.lastEmitTime = this.startTime - (int)(1000.0F / this.birthRate);
            // Shape 0 uses a fixed point from spawnArea[0] and [1]. Any other shape picks a random
            // point here, but update picks a new point only for shape 1.
            if (emitterConfig.getSpawnShape() == 0) {
                this.spawnX = emitterConfig.getSpawnArea()[0];
                this.spawnY = emitterConfig.getSpawnArea()[1];
            } else {
                this.spawnX = AnimUtils.randomInt(emitterConfig.getSpawnArea()[0], emitterConfig.getSpawnArea()[2]);
                this.spawnY = AnimUtils.randomInt(emitterConfig.getSpawnArea()[1], emitterConfig.getSpawnArea()[3]);
            }

        }
    }

    public final void update() {
        long currentTime = SystemClock.uptimeMillis();
        // Emission timing counts from construction plus the configured delay, so this value stays
        // negative during the delay.
        long timeSinceStart = currentTime - this.startTime - this.emitterConfig.getDelayEmitTime();
        // a negative emitting time means emitting without end
        if (this.particleCount < this.maxParticles && timeSinceStart >= 0L
                && (this.emittingTime < 0L || timeSinceStart < this.emittingTime)) {
            long timeSinceLastEmit = currentTime - this.lastEmitTime;
            // Fractions carry over only while no particle is emitted, because lastEmitTime moves
            // only when emitNum is positive. At 30 per second with 16 ms frames, 0.48 and then
            // 0.96 emit nothing, 1.44 emits 1, and the leftover 0.44 is dropped.
            float newParticlesRaw = this.birthRate * (float)timeSinceLastEmit / 1000.0F;
            // Never emits more than the room left under maxParticles.
            int emitNum = Math.min(this.maxParticles - this.particleCount, (int)newParticlesRaw);
            if (emitNum > 0) {
                this.lastEmitTime = currentTime;
                for(int i = 0; i < emitNum; ++i) {
                    if (this.emitterConfig.getSpawnShape() == 1) {
                        this.spawnX = AnimUtils.randomInt(this.emitterConfig.getSpawnArea()[0], this.emitterConfig.getSpawnArea()[2]);
                        this.spawnY = AnimUtils.randomInt(this.emitterConfig.getSpawnArea()[1], this.emitterConfig.getSpawnArea()[3]);
                    }
                    Particle particle = Particle.create(this.animationContext, this.particleConfig, this.spawnX, this.spawnY);
                    this.particles.add(particle);
                }
            }
        }
        List<Particle> newParticles = null;
        synchronized (this.particles) {
            for(int j = 0; j < this.particles.size(); ++j) {
                Particle p = this.particles.get(j);
                // Age is measured from the particle's own creation time, not from the emitter's
                // start.
                p.age = currentTime - p.startTime;
                int kill = 0;
                // Kill codes: 0 keeps the particle, 1 explodes it and then removes it, 2 removes
                // it. Only a positive lifetime can expire. A particle does not run its updaters on
                // the frame it expires.
                if (p.lifeTime > 0L && p.age > p.lifeTime) {
                    if (p.config.getExplosion() != null && !TextUtils.isEmpty(p.config.getExplosion().getParticleId())) {
                        kill = 1;
                    } else {
                        kill = 2;
                    }
                } else if (p.updaters != null && p.updaters.size() > 0) {
                    for(int k = 0; k < p.updaters.size(); ++k) {
                        ( p.updaters.get(k)).update(p, p.age);
                    }
                }
                if (kill == 1) {
                    if (newParticles == null) {
                        newParticles = new ArrayList();
                    }
                    // explode reads the particle's config and context, so it must run before those
                    // fields are cleared below.
                    List<Particle> list = p.explode();
                    newParticles.addAll(list);
                }

                if (kill != 0) {
                    // Stepping j back keeps the next particle from being skipped after removal
                    // shifts the list.
                    this.particles.remove(j);
                    --j;
                    if (!p.alive) {
                        throw new IllegalStateException("This particle cannot be recycled because it is still in use.");
                    }

                    // Drops references before pooling so a pooled particle holds no config,
                    // context or content.
                    p.context = null;
                    p.config = null;
                    p.content = null;
                    p.updaters.clear();
                    synchronized(Particle.POOL_LOCK) {
                        // The shared pool holds at most 50 particles. Beyond that, removed
                        // particles are not kept.
                        if (Particle.poolSize < 50) {
                            p.nextInPool = Particle.recycledHead;
                            Particle.recycledHead = p;
                            ++Particle.poolSize;
                        }
                    }

                    p.alive = false;
                }
            }
        }

        // Explosion children are added after the loop, so they are first aged on the next update.
        // They count toward particleCount, which can push it above maxParticles and pause
        // emission.
        if (newParticles != null) {
            this.particles.addAll(newParticles);
        }

        this.particleCount = this.particles.size();
    }

    public static void recycle() {
    }

    @Override
    public String toString() {
        return "{" + this.emitterConfig.getId() + "}@" + hashCode();
    }
}
