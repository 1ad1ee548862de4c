package unnamed;

/**
 * What AdPlayerManager tells the view about the ads it plays: a pre-roll starts, is prepared,
 * shows its first frame, pauses, ends or fails; a mid-roll's data is ready, is confirmed and plays.
 */
public interface AdPlayerListener {
    void onAdStart();

    void onAdPrepared();

    void onAdFirstFrame();

    void onAdPause();

    void onAdEnded();

    void onAdError(PlayerErrorInfo errorInfo);

    /**
     * A mid-roll is confirmed at its point; data is the ad list, adType 8.
     */
    void onAdLoaded(Object data, int adType);

    void onInsertAdWillPlay();

    void onInsertAdPlay();
}
