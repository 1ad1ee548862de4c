package unnamed;

/**
 * Handed to the player SDK by the host app: the definition a video plays in when none is asked.
 */
public interface BizCallback {
    int getDefaultClarity();
}
