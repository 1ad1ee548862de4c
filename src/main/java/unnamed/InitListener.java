package unnamed;

/**
 * Told once whether the player SDK finished its initialisation.
 */
public interface InitListener {
    void onInitComplete(boolean success);
}
