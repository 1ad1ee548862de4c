package unnamed;

/**
 * Tells the picture grid whether a video is still being loaded (uploaded), to show its spinner.
 */
public interface VideoLoadingStateFetcher {

    boolean isLoading();
}
