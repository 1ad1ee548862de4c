/*
 * Builds and resets the static elements and emitters described by one layer config. init creates
 * one StaticElement per static element config and one Emitter per emitter config, and each list
 * stays null when its config list is empty. reset clears the emitters' particle state without
 * building them again.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.anim.AnimationContext;
import com.alimm.anim.model.EmitterConfig;
import com.alimm.anim.model.LayerConfig;
import com.alimm.anim.model.StaticElementConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Layer {
    private static final String TAG = Layer.class.getSimpleName();
    public AnimationContext animationContext;
    public LayerConfig layerConfig;
    public List<StaticElement> staticElements;
    public List<Emitter> emitters;
    public Layer(AnimationContext animationContext, @NonNull LayerConfig layerConfig) {
        this.animationContext = animationContext;
        this.layerConfig = layerConfig;
    }

    public final void init() {
        // Nulls both lists first, so a repeated init drops the old objects. If an Emitter
        // constructor throws, init stops partway.
        this.staticElements = null;
        this.emitters = null;
        List<StaticElementConfig> elementConfigList = this.layerConfig.getStaticElementList();
        StaticElement staticElement;
        if (elementConfigList != null && elementConfigList.size() > 0) {
            this.staticElements = new ArrayList();
            Iterator<StaticElementConfig> elementConfigIterator = elementConfigList.iterator();
            while (elementConfigIterator.hasNext()) {
                StaticElementConfig config = elementConfigIterator.next();
                staticElement = new StaticElement(this.animationContext, config);
                this.staticElements.add(staticElement);
            }
        }
        List<EmitterConfig> emitterConfigList = this.layerConfig.getEmitterList();
        if (emitterConfigList != null && emitterConfigList.size() > 0) {
            this.emitters = new ArrayList();
            Iterator emitterConfigListIterator = emitterConfigList.iterator();
            while (emitterConfigListIterator.hasNext()) {
                EmitterConfig config = (EmitterConfig)emitterConfigListIterator.next();
                Emitter emitter = new Emitter(this.animationContext, config);
                this.emitters.add(emitter);
            }
        }

    }

    public final void reset() {
        Iterator i;
        // Both lists can be null after init, so each is checked before use.
        if (this.staticElements != null) {
            i = this.staticElements.iterator();

            while(i.hasNext()) {
                i.next();
                StaticElement.reset();
            }


        }
        if (this.emitters != null) {
            i = this.emitters.iterator();

            while (i.hasNext()){
                Emitter emitter = (Emitter) i.next();
                // Particles are cleared without being returned to Particle's pool, and the
                // emitter's startTime is not touched. The delay and emitting window therefore
                // still count from construction.
                emitter.particles.clear();
                emitter.particleCount = 0;
                // With lastEmitTime at zero, the next update treats the whole uptime as elapsed,
                // so it can emit up to maxParticles at once.
                emitter.lastEmitTime = 0L;}


        }

    }
}
