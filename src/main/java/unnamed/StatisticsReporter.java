/*
 * Forwards rate-failure and count events under the WK module to the statistics artifact looked up
 * by name; when no such artifact is registered, the event is dropped without any error.
 */
package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

public final class StatisticsReporter {
    public static void commitRateFail(String serviceId, String errorCode, String errorMsg) {
        Statistics sc = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (sc != null) {
            sc.commitRateFail("WK", serviceId, errorCode, errorMsg);
        }
    }

    public static void commitCountEvent(String serviceId, String sceneName, double count) {
        Statistics sc = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (sc != null) {
            sc.commitCountEvent("WK", serviceId, sceneName, count);
        }
    }
}
