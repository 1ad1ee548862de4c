package unnamed;

/**
 * An offered version: where to fetch it, how big it is and what it must hash to.
 */
public class UpdateInfo {
    public String packageUrl;
    public String patchUrl;
    public long size;
    public long patchSize;
    public String version;
    public String info;
    public String md5;
    public int updateType;
}
