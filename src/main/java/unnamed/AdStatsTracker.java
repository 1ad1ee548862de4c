package unnamed;

/**
 * The play statistics of one ad plugin; stopped is set once the ad's stream stopped.
 */
public class AdStatsTracker {
    public final String eventId;
    public boolean stopped;

    public AdStatsTracker(String eventId) {
        this.eventId = eventId;
    }
}
