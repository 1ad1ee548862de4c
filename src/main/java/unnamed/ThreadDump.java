/*
 * Produces a text snapshot of this process's threads from ThreadStatReader: first a map of how
 * many threads share each name, then one ThreadInfo line per thread.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取线程的dump信息
 */
public final class ThreadDump {

    public static String dumpThreadInfo() {

        // Returned unchanged if listing or formatting throws.
        String report = "exception";

        try {

            List<ThreadInfo> threadInfos = ThreadStatReader.getInstance().listThreadInfos();
            final Map<String, Integer> stats = new HashMap<String, Integer>();
            StringBuilder builder = new StringBuilder();
            for (ThreadInfo threadInfo : threadInfos) {
                String name = threadInfo.name;
                // For example, two threads named "pool" give {pool=2}; a null name is counted
                // under the null key.
                Integer nameCount = stats.get(name);
                if (nameCount == null) {
                    stats.put(name, 1);
                } else {
                    stats.put(name, nameCount + 1);
                }
                builder.append(threadInfo.toString()).append("\n");
            }

            report = stats.toString() + "\n" + builder.toString();
        } catch (Throwable t) {
            // do not throw error
        }

        return report;
    }
}
