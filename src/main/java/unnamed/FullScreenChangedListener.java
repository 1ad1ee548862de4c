package unnamed;

/**
 * Told when the video view enters or leaves full screen, with its new size.
 */
public interface FullScreenChangedListener {
    void onFullScreenChanged(boolean isFullScreen, int width, int height);
}
