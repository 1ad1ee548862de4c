package unnamed;

import com.yunos.tv.player.entity.OttVideoInfo;

/**
 * 视频切换回调.
 */

public interface VideoChangeListener {

    /**
     * 播放中通过ups主动下发的视频切换指令.
     */
    void changed(OttVideoInfo videoInfo, UpsCmd upsCmd);
}
