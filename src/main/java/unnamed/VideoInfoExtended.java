/*
 * Adds a video's title, address and live flag to the base info.
 */
package unnamed;

public class VideoInfoExtended extends BaseInfo2 {
    public Boolean isLive;
    public String videoTitle;
    public String videoUrl;
}
