package unnamed;

/**
 * What the player's preload holds; AdPlayerManager records an ad break preloaded for the next play.
 */
public enum PreloadSources {
    AD
}
