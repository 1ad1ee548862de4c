package unnamed;

import android.content.Context;

import com.taobao.tao.log.LogLevel;

/**
 * Sets up the file log: its level, folder and name, and the app key and version it is tagged
 * with.
 */
public final class TlogManager {
    private static final TlogManager INSTANCE = new TlogManager();

    private Context context;
    private LogLevel level;
    private String dir;
    private String name;
    private String appKey;
    private String appVersion;

    public static TlogManager getInstance() {
        return INSTANCE;
    }

    public TlogManager init(Context context, LogLevel level, String dir, String name, String appKey, String appVersion) {
        this.context = context;
        this.level = level;
        this.dir = dir;
        this.name = name;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public void start() {
        DtLog.info("tlog start level:%s file:%s/%s app:%s %s", level, dir, name, appKey, appVersion);
    }
}
