/*
 * Picks a renderer class from the content config's type string: image, mimg, circle, rect, path or
 * oval.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.anim.content.MultiBitmapContent;
import com.alimm.anim.model.ContentConfig;

public final class ContentFactory {
    private ContentFactory() {
    }

    public static ContentRenderer create(@NonNull ContentConfig config) {
        // Any other type, including a null one, returns null. Callers such as Particle.create and
        // StaticElement then hold a null content.
        return TextUtils.equals("image", config.getType())?new BitmapContentRenderer(config):(TextUtils.equals("mimg", config.getType())? new MultiBitmapContent(config):(TextUtils.equals("circle", config.getType())?new CircleContent(config):(TextUtils.equals("rect", config.getType())?new RectContent(config):(TextUtils.equals("path", config.getType())?new PathContent(config):(TextUtils.equals("oval", config.getType())?new OvalContent(config):null)))));
    }

    /**
     * The holder hands out an instance, but create is static, so the instance carries no state.
     */
    public static final class ContentFactoryHolder {
        private static ContentFactory INSTANCE = new ContentFactory();

        public static ContentFactory getInstance() {
            return INSTANCE;
        }

        private ContentFactoryHolder() {
        }
    }
}
