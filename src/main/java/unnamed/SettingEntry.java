/*
 * Mutable holder for a named setting with a description, a string value and an enabled flag.
 */
package unnamed;

public final class SettingEntry {

    public String name;
    public String description;
    public String value;
    public boolean enabled;
}
