package unnamed;

/**
 * Gives an integer setting's value as text, in place of the one the config holds.
 */
public interface IntOverrideProvider {
    String getValue();
}
