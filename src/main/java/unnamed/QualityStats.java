package unnamed;

/**
 * The download figures of the last ts segment the player fetched.
 */
public final class QualityStats {
    public int tsIndex;
    public long tsFirstSend;
    public long tsFirstBack;
    public long tsLastBack;
    public long tsBitRate;
    public long tsDuration;
    public long tsLength;
    public String tsIp;
    public String tsHeader;
    public String tsUrl;
}
