/*
 * Declares string getters for a stream's type, play way and DRM type.
 */
package unnamed;

public interface StreamIdentity {

    String getStreamType();
    String getPlayWay();
    String getDrmType();

}
