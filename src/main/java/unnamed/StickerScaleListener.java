/*
 * Callback reporting a sticker's scale and rotation changes, each paired with the other value.
 */
package unnamed;

public interface StickerScaleListener {

    void onScale(float scale, float angel);
    void onRotate(float angel, float scale);
}
