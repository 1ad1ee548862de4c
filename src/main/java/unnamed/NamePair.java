/*
 * Mutable holder for two public strings, first and second, with no behavior.
 */
package unnamed;

public final class NamePair {
    public String second;
    public String first;
}
