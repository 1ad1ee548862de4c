/*
 * Contract for per-particle animators: init once at creation, then update with the particle's age
 * in milliseconds.
 */
package unnamed;

public interface ParticleUpdater {
    void init(Particle particle);

    void update(Particle particle, long particleAge);
}
