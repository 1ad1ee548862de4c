package unnamed;

import java.util.Map;

/**
 * Plain holder for a trace request: name, level, type and extra params.
 */
public final class TraceParams {
    public String name;
    public int level;
    public String type;
    public Map<String, String> params;
}
