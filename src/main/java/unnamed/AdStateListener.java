package unnamed;

/**
 * Told the play state (as the video view numbers it) when a held player plays again.
 */
public interface AdStateListener {
    void notifyState(int state);
}
