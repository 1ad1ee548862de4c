/*
 * In debug running mode, hands CallbackUtils.runOnUiThread a runnable that throws a
 * RuntimeException carrying the joined messages and the stack trace of the original call. In any
 * other mode the method does nothing.
 */
package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.CallbackUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DebugUtils {

    /**
     * 在 debug 包中此方法会 throw RuntimeException 到上层
     */
    public static void failInDebug(final String... msg) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            // Created on the caller's thread so the printed stack trace points at the caller
            // rather than at the runnable.
            final Throwable origin = new Throwable();
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    // A null varargs array leaves the message as just the newline followed by the
                    // trace.
                    if (msg != null) {
                        for (String s : msg) {
                            sb.append(s);
                        }
                    }
                    sb.append("\n");
                    String tips = sb.toString();
                    StringWriter sw = new StringWriter();
                    origin.printStackTrace(new PrintWriter(sw));
                    tips = tips + sw.toString();
                    throw new RuntimeException(tips);
                }
            });
        }
    }
}
