/*
 * Holds one photo album entry: its category type, id, name, cover image path and total picture
 * count, all public fields set by the constructor.
 */
package unnamed;

public final class FolderInfo {
    //相册的分类类型
    public int type = 0;
    //相册id
    public String folderId;
    //相册名称
    public String folder;
    //相册封面url
    public String coverPath;
    //相册的总图片数
    public int count;

    public FolderInfo(int type, String folderId, String folder, String coverPath, int count) {
        this.type = type;
        this.folderId = folderId;
        this.folder = folder;
        this.coverPath = coverPath;
        this.count = count;
    }
}
