/*
 * Wraps a StringBuilder so that appends and deletions chain; create, obtain and getInstance behave
 * alike, each returning a new empty builder with nothing shared.
 */
package unnamed;

/**
 * A string builder whose appends chain: each one returns this builder.
 */
public final class FluentStringBuilder {
    private final StringBuilder builder = new StringBuilder();

    public static FluentStringBuilder create() {
        return new FluentStringBuilder();
    }

    public static FluentStringBuilder obtain() {
        return new FluentStringBuilder();
    }

    public static FluentStringBuilder getInstance() {
        return new FluentStringBuilder();
    }

    public FluentStringBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    public FluentStringBuilder appendChar(char c) {
        builder.append(c);
        return this;
    }

    public FluentStringBuilder deleteCharAt(int index) {
        // An index outside 0 to length minus 1 throws StringIndexOutOfBoundsException.
        builder.deleteCharAt(index);
        return this;
    }

    public int length() {
        return builder.length();
    }

    public void setLength(int length) {
        // Shortens the text, or pads it with NUL characters when the new length is greater; unlike
        // the appends, it does not chain.
        builder.setLength(length);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
