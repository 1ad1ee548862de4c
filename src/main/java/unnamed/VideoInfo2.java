/*
 * Read-only description of a playable item: URL, title, picture, duration, live flag.
 */
package unnamed;

public interface VideoInfo2 {
    String getVideoUrl();

    String getTitle();

    String getPicUrl();

    long getDuration();

    boolean isLive();
}
