/*
 * Static stopwatch for named steps, active only while enabled is true. stepBegin lazily creates
 * the start map and report buffer and records an uptime start. stepEnd appends cost, start and end
 * for a step that has begun. endSession drops both, so the next stepBegin opens a fresh session.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

/**
 * 播放性能测试
 */
public final class TimeLogger {
    /**
     * Null between sessions; a non-null map marks an active session.
     */
    static HashMap<String, Long> stepStarts;
    static StringBuilder report;
    public static boolean enabled = false;

    public static void stepBegin(String stepName) {
        if (enabled) {
            if (stepStarts == null) {
                Log.e("TimeLogTools", "stepBegin reset first");
                if (enabled) {
                    if (stepStarts == null) {
                        stepStarts = new HashMap();
                    } else {
                        stepStarts.clear();
                    }

                    report = new StringBuilder();
                }
            }

            // Beginning the same name again overwrites its start time.
            stepStarts.put(stepName, SystemClock.uptimeMillis());
        }
    }

    public static void stepEnd(String stepName) {
        if (enabled) {
            if (stepStarts == null) {
                Log.e("TimeLogTools", "stepEnd pls reset first");
            } else if (stepStarts.containsKey(stepName)) {
                // Entries stay in the map after stepEnd, so ending a name twice appends two lines
                // measured from the same start.
                long start = stepStarts.get(stepName).longValue();
                long end = SystemClock.uptimeMillis();
                // uptimeMillis excludes deep sleep. For example, start 1000 and end 1250 appends
                // cost:250.
                long offset = end - start;
                report.append("\n").append(stepName).append(" cost:").append(offset).append(" start:").append(start).append(" end:").append(end);
            } else {
                Log.e("TimeLogTools", "step not begin:" + stepName);
            }
        }
    }

    public static void endSession() {
        if (enabled && report != null) {
            String reportStr = "play_session_time:" + report.toString();
            // Clearing both fields ends the session; the next stepBegin reinitialises them.
            stepStarts = null;
            report = null;
        }
    }
}
