package unnamed;

public interface MediaPlayerBridge {

    public void setAdListener(PlayerListener listener);

    boolean isFullScreen();

    boolean isPaused();

    /**
     * Callers pass the ad type the request is for, 7 or 8.
     */
    String getDeviceInfo(int type);

    int getQuality();

    boolean isPlaying();

    int getDuration();

    /**
     * True while the player plays an ad rather than the video.
     */
    boolean isAdPlaying();

    /**
     * The play position in milliseconds.
     */
    int getCurrentPosition();
}
