package com.youku.aliplayercore.model;

/**
 * The pieces of a video played as a list of uris: each piece's uri, id, duration and the end
 * position (sum of durations up to it).
 */
public class VideoUriInfo {
    public String[] uri;
    public String[] id;
    public int[] duration;
    public int[] endPos;

    public void init(int number) {
        uri = new String[number];
        id = new String[number];
        duration = new int[number];
        endPos = new int[number];
    }
}
