/*
 * Plain holder for the four fields that PacketCodec packs into and reads from a frame header.
 */
package unnamed;

public final class PacketHeader {

    public int version;
    public int type;
    public int length;
    public int attsCount;

    public PacketHeader(int version, int type, int length, int attsCount) {
        this.version = version;
        this.type = type;
        this.length = length;
        this.attsCount = attsCount;
    }
}
