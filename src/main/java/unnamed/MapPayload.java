package unnamed;

import java.util.Map;

/**
 * A record of the play stats: its fields as a map, and the extra entries it carries.
 */
public interface MapPayload {
    Map getExtras();

    Map toMap();
}
