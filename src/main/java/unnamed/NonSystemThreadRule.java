/*
 * Ignore rule that drops a crash when the thread's name is null or empty, when the thread is a
 * daemon, or when its name contains "Thread-" followed by digits.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 来自非系统线程的堆栈
 */
public final class NonSystemThreadRule implements ThreadIgnoreRule {

    Pattern threadNamePattern = Pattern.compile("Thread-\\d+");

    @Override
    public String getName() {
        return "NonSystemThreadIgnore";
    }

    @Override
    public boolean isIgnored(Thread thread, Throwable throwable) {
        String name = thread.getName();
        // find() matches anywhere in the name, so "MyThread-7x" counts as well as "Thread-7".
        return TextUtils.isEmpty(name)
                || threadNamePattern.matcher(name).find()
                || thread.isDaemon();
    }
}
