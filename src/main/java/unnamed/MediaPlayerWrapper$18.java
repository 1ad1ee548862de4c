package unnamed;

import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;

/**
 * Sends the device build properties as an event. Any error is printed so it does not escape the
 * task.
 */
final class MediaPlayerWrapper$18 implements Runnable {

    public void run() {
        try {
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put("build_prop", SystemProUtils.load());
            OttUtManager.getInstance().sendEvent("ott_sdk_device_build_prop", hashmap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
