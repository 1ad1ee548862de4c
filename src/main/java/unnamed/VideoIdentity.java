/*
 * Declares getters for a type code and for video, show and psid identifiers.
 */
package unnamed;

public interface VideoIdentity {
    public int getType();
    public String getVid();
    public String getShowId();
    public String getPsid();
}
