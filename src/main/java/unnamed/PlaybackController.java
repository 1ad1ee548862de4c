package unnamed;

/**
 * Controls animation playback.
 */
public interface PlaybackController
{
    /**
     * 开始播放
     */
    void start();

    /**
     * 停止播放
     */
    void stop();
    
    /**
     * 释放资源
     */
    void destroy();
}
