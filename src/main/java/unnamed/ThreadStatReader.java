/*
 * Reads per-thread and system CPU figures for the current process from /proc by calling
 * android.os.Process.readProcFile through reflection. The singleton's constructor sets the task
 * directory and looks up the method once. listThreadInfos then walks each task id, asks
 * getThreadName and getThreadCpuTime for that thread, reads /proc/stat, and fills a ThreadInfo
 * with times and percentage strings. Read failures are printed and leave defaults instead of
 * throwing.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供线程状态查询接口
 */
public final class ThreadStatReader {

    /**
     * /proc/pid/task/tid/stat 文件中的格式
     */
    private static final int taskStatFormat[] = new int[]{
            32, 544, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224, 32, 8224, 8224, 32, 32, 32, 32,
            8224, 32, 8224, 32};

    /**
     * Used with a one-element String array to read a thread's comm file as its name.
     */
    private static final int taskCommFormat[] = new int[]{
            4128};

    /**
     * /proc/stat 中的格式
     */
    private static final int cpuStatFormat[] = new int[]{
            288, 8224, 8224, 8224, 8224, 8224, 8224, 8224};

    /**
     * Captured once when the singleton is built and used for the task directory and comm paths.
     */
    private int pid = android.os.Process.myPid();

    /**
     * 线程信息文件所在目录
     */
    private File taskDir;

    /**
     * Stays null if the reflective lookup fails; every later invoke then throws, and the callers'
     * catch blocks handle it.
     */
    private Method readProcFileMethod;

    public static ThreadStatReader getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final ThreadStatReader instance = new ThreadStatReader();

        private InstanceHolder() {
        }
    }

    private ThreadStatReader() {
        // An exception here is only printed, which leaves readProcFileMethod null and makes the
        // reader return empty or default data.
        try {
            taskDir = new File("/proc/" + pid + "/task/");
            Class processClass = android.os.Process.class;
            readProcFileMethod = processClass.getMethod("readProcFile", String.class, int[].class,
                    String[].class, long[].class, float[].class);
            readProcFileMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ThreadInfo per numeric entry under /proc/<pid>/task, in directory listing order,
     * numbering them through index.
     */
    public final List<ThreadInfo> listThreadInfos() {
        List<ThreadInfo> infos = new ArrayList<ThreadInfo>();
        try {
            if (taskDir.isDirectory()) {
                String[] children = taskDir.list();
                if (children != null) {

                    int index = 0;


                    for (String child : children) {

                        int id = -1;

                        if (child != null) {

                            // hack
                            int p = child.lastIndexOf("\\.");
                            if (p != -1) {
                                child = child.substring(p + 1);
                            }

                            // A non-numeric entry throws NumberFormatException, which reaches the
                            // outer catch and returns only the threads collected so far.
                            id = Integer.valueOf(child);
                        }

                        if (id == -1) {
                            continue;
                        }
                        String name = getThreadName(id);
                        File taskNameFile = new File("/proc/" + pid + "/task/" + id + "/comm");
                        // The comm file's modification time serves as the start time, or -1 when
                        // the file is missing.
                        long startTime = taskNameFile.exists() ? taskNameFile
                                .lastModified() : -1;
                        ThreadInfo info = new ThreadInfo(id, name, startTime);
                        info.index = index++;
                        // load cpuTime
                        long cpuTime = getThreadCpuTime(id);
                        // The delta is taken against the cpuTime the new ThreadInfo already holds.
                        info.cpuTimeDelta = cpuTime - info.cpuTime;
                        info.cpuTime = cpuTime;
                        // load total cpu time
                        long[] cpuStats = new long[7];
                        boolean ret = false;


                        try {
                            // /proc/stat is read again for every thread, filling seven totals in
                            // the order consumed below.
                            ret = (Boolean) readProcFileMethod.invoke(null, "/proc/stat", cpuStatFormat, null, cpuStats, null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        // When the read fails, the fields keep what the ThreadInfo already holds,
                        // and the percentages below use those.
                        if (ret) {
                            long user = cpuStats[0];
                            info.lastUser = info.user;
                            info.user = user;
                            long nice = cpuStats[1];
                            info.lastNice = info.nice;
                            info.nice = nice;
                            long sys = cpuStats[2];
                            info.lastSystem = info.system;
                            info.system = sys;
                            long idle = cpuStats[3];
                            info.lastIdle = info.idle;
                            info.idle = idle;
                            long ioWait = cpuStats[4];
                            info.lastIoWait = info.ioWait;
                            info.ioWait = ioWait;
                            long irq = cpuStats[5];
                            info.lastIrq = info.irq;
                            info.irq = irq;
                            long softIrq = cpuStats[6];
                            info.lastSoftIrq = info.softIrq;
                            info.softIrq = softIrq;
                        }


                        // Worked example: deltas of user 10, nice 0, system 5, idle 85 and zero
                        // elsewhere give cpuTimeDiff 100, userPercent 10%, systemPercent 5% and
                        // cpuPercent 15%; integer division truncates, so 1 of 3 ticks shows 33%.
                        long uptimeDiff = (info.user - info.lastUser) + (info.system - info.lastSystem);
                        long cpuTimeDiff = (info.user + info.nice + info.system + info.idle
                                + info.ioWait + info.irq + info.softIrq)
                                - (info.lastUser + info.lastNice + info.lastSystem + info.lastIdle + info.lastIoWait
                                + info.lastIrq + info.lastSoftIrq);

                        // Skipping a zero total avoids an ArithmeticException from long division;
                        // the percentage, pid and display-name strings are then left unset.
                        if (cpuTimeDiff != 0) {
                            info.userPercent = ((info.user + info.nice - (info.lastUser + info.lastNice))
                                    * 100 / cpuTimeDiff)
                                    + "%";
                            info.systemPercent = ((info.system - info.lastSystem) * 100 / cpuTimeDiff) + "%";
                            info.ioWaitPercent = ((info.ioWait - info.lastIoWait) * 100 / cpuTimeDiff) + "%";
                            // irqPercent combines hard and soft interrupt time.
                            long softIrqTime = info.irq + info.softIrq;
                            long softIrqTimePrev = info.lastIrq + info.lastSoftIrq;
                            info.irqPercent = (softIrqTime - softIrqTimePrev) * 100
                                    / cpuTimeDiff + "%";
                            info.pidText = android.os.Process.myPid() + "";
                            info.tidText = info.tid + "";
                            info.cpuPercent = uptimeDiff * 100 / cpuTimeDiff + "%";
                            info.displayName = info.name;
                        }

                        // Added whether or not the percentages were computed.
                        infos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * 得到某个线程的工作时间片
     */
    private long getThreadCpuTime(int tid) {
        // Returns the sum of two fields read from the thread's stat file, or 0 if the read throws
        // or reports failure.
        long cpuTime = 0;
        try {
            long[] statsData = new long[6];
            boolean ret = (Boolean) readProcFileMethod.invoke(null, "/proc/" + android.os.Process
            .myPid() + "/task/" + tid + "/stat", taskStatFormat, null, statsData, null);
            if (ret) {
                cpuTime = statsData[2] + statsData[3];
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cpuTime;
    }


    /**
     * 得到某个线程的名称
     */
    private String getThreadName(int threadId) {
        String procFile = "/proc/" + pid + "/task/" + threadId + "/comm";
        String[] names = new String[1];
        // The boolean result is ignored; success is judged only by whether names[0] was filled.
        try {
            ((Boolean) readProcFileMethod.invoke(null, procFile, taskCommFormat, names, null, null)).booleanValue();
        } catch (Exception e) {

        }
        // Stays null if the read failed; null is then returned.
        String val = names[0];
        // The trailing newline of the comm text is removed, so a read of "main\n" returns "main".
        if (val != null && val.charAt(val.length() - 1) == '\n') {
            val = val.substring(0, val.length() - 1);
        }
        return val;
    }
}
