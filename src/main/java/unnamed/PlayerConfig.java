/*
 * Holds a process-wide, mutable log level setting that starts at 1.
 */
package unnamed;

/**
 * 播放器内部参数配置
 */
public final class PlayerConfig {

 public static int logLevel = 1;
}
