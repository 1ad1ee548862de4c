package unnamed;

/**
 * Builds a parameter string piece by piece (a cache key, a signed query, a JSON fragment).
 */
public class ParamBuilder {
    private final StringBuilder builder = new StringBuilder();

    public static ParamBuilder obtain() {
        return new ParamBuilder();
    }

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder append(String value) {
        builder.append(value);
        return this;
    }

    public ParamBuilder append(long value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
