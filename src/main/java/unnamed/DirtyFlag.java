package unnamed;

/**
 * 脏标记
 */
public final class DirtyFlag {
    /**
     * 是否有改变
     */
    public volatile boolean changed = false;
}
