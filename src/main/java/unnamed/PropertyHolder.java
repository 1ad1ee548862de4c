/*
 * Declares storing a keyed property object and testing whether a key is present.
 */
package unnamed;

public interface PropertyHolder {

    public void setProperty(String key, Object property);
    public boolean hasProperty(String key);
}
