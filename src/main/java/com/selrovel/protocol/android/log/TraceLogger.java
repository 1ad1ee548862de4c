/*
 * Static logging facade with shared, process-wide state. Each level method returns at once when
 * disabled, passes the text to the nested LwpLog (logcat, errors only), and, if the configured
 * level admits it, builds a line with formatLog and hands it to writeLog. writeLog writes to the
 * FileLogger once init has created it. Before that, lines wait in pendingLogs, and init drains
 * them into the file in arrival order. Only the first init takes effect; later calls ignore their
 * level and namespace.
 */
package com.selrovel.protocol.android.log;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.log.FileLogger;
import com.selrovel.protocol.android.TimeFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class TraceLogger {
	
    private static FileLogger fileLogger;
    
    /**
     * Defaults to DEBUG, so lines of every level are queued before init sets the real level.
     */
    private static Level level = Level.DEBUG;

    private static final String lineSeparator = System.getProperty("line.separator");
    
    private static boolean initialized = false;
    
    private static boolean disabled = false;
    
    /**
     * Holds formatted lines produced before init; it has no size bound, so everything logged
     * before init stays in memory until then.
     */
    private static Queue<String> pendingLogs = new ConcurrentLinkedQueue<String>();
    
    /**
     * A line is written when the configured ordinal is at most the message's ordinal; with WARN
     * (2) set, WARN (2) and ERROR (3) are written while DEBUG (0) and INFO (1) are dropped.
     */
    public enum Level {
        DEBUG,
        INFO,
        WARN,
        ERROR;
    }
    
    /**
     * Uses the namespace "lwp_sdk".
     */
    public static void init(Context context, Executor executor, Level logLevel) {
    	init(context, executor, logLevel, "lwp_sdk");
    }
    
    public static void init(Context context, Executor executor, Level logLevel, String namespace) {
    	// Unlocked check lets calls after the first return without taking the class lock.
    	if(initialized) {
    		return;
    	}
    	synchronized(TraceLogger.class) {
    		// Rechecked under the lock so a thread that passed the first check while another was
    		// initializing does not build a second FileLogger.
    		if(initialized) {
    			return;
    		}
    		initialized = true;
    		level = logLevel;
	        fileLogger = new FileLogger(executor, namespace, context);
	        fileLogger.setCachedNumInSDDir(10);
	        fileLogger.setCachedNumInAppDir(5);
    		if(pendingLogs != null) {
    			String log;
    			// Drains queued lines in insertion order; a line whose write throws
    			// FLClosedException is printed and dropped, and draining continues.
    			while((log = pendingLogs.poll()) != null) {
    	            try {
    					fileLogger.log(log);
    				} catch (FileLogger.FLClosedException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    }
    
    /**
     * Returns null when disabled; otherwise fileLogger is used directly, so this must run after
     * init.
     */
    public static String getLogFileName(Date date) {
    	if(isDisabled()) {
    		return null;
    	}
    	return fileLogger.getLogFile(date);
    }

    /**
     * Takes effect for later calls even after init, overriding the level init set.
     */
    public static void setLogLevel(Level currentLevel) {
    	level = currentLevel;
    }
    
    /**
     * Lines go to the file when fileLogger exists and are queued otherwise; a closed logger loses
     * the line after printing the exception.
     */
    private static void writeLog(String text) {
    	if(fileLogger != null) {
			try {
				fileLogger.log(text);
			} catch (FileLogger.FLClosedException e) {
				e.printStackTrace();
			}
    	}
    	else if(pendingLogs != null) {
    		pendingLogs.add(text);
    	}
    }

    public static void d(String text) {
    	if(isDisabled()) {
    		return;
    	}
        LwpLog.debug(text);
        if (level.ordinal() <= Level.DEBUG.ordinal()) {
            writeLog(formatLog(Level.DEBUG, text, null));
        }
    }

    /**
     * String.format runs only if logcat is loggable or the file will take the line; otherwise
     * formatString stays null, which LwpLog.debug ignores.
     */
    public static void d(String text, Object... args) {
    	if(isDisabled()) {
    		return;
    	}
        String formatString = null;
        if(LwpLog.isLoggable() || level.ordinal() <= Level.DEBUG.ordinal()) {
            formatString = String.format(text, args);
        }
        LwpLog.debug(formatString);
        if (level.ordinal() <= Level.DEBUG.ordinal()) {
            writeLog(formatLog(Level.DEBUG, formatString, null));
        }
    }

    public static void w(String text) {
    	if(isDisabled()) {
    		return;
    	}
        LwpLog.warn(text);
        if (level.ordinal() <= Level.WARN.ordinal()) {
            writeLog(formatLog(Level.WARN, text, null));
        }
    }

    public static void w(String text, Object... args) {
    	if(isDisabled()) {
    		return;
    	}
        String formatString = null;
        if(LwpLog.isLoggable() || level.ordinal() <= Level.WARN.ordinal()) {
            formatString = String.format(text, args);
        }
        LwpLog.warn(formatString);
        if (level.ordinal() <= Level.WARN.ordinal()) {
            writeLog(formatLog(Level.WARN, formatString, null));
        }
    }

    public static void i(String text) {
    	if(isDisabled()) {
    		return;
    	}
        LwpLog.info(text);
        if (level.ordinal() <= Level.INFO.ordinal()) {
            writeLog(formatLog(Level.INFO, text, null));
        }
    }

    public static void i(String text, Object... args) {
    	if(isDisabled()) {
    		return;
    	}
        String formatString = null;
        if(LwpLog.isLoggable() || level.ordinal() <= Level.INFO.ordinal()) {
            formatString = String.format(text, args);
        }
        LwpLog.info(formatString);
        if (level.ordinal() <= Level.INFO.ordinal()) {
            writeLog(formatLog(Level.INFO, formatString, null));
        }
    }

    public static void e(String text) {
    	if(isDisabled()) {
    		return;
    	}
        LwpLog.error(text);
        if (level.ordinal() <= Level.ERROR.ordinal()) {
            writeLog(formatLog(Level.ERROR, text, null));
        }
    }

    /**
     * Same as e(String) but passes the throwable to logcat and puts its message and stack trace in
     * the file line.
     */
    public static void e(String text, Throwable e) {
    	if(isDisabled()) {
    		return;
    	}
        LwpLog.error(text, e);
        if (level.ordinal() <= Level.ERROR.ordinal()) {
            writeLog(formatLog(Level.ERROR, text, e));
        }
    }

    /**
     * Builds "<time> <pid> <LEVEL> <text>"; with a throwable it appends its message (or class name
     * if the message is null), a line separator, then the full stack trace. Every entry ends with
     * a line separator.
     */
    private static String formatLog(Level logLevel, String text, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeFormatter.format(Calendar.getInstance().getTime())).append(" ");
        sb.append(android.os.Process.myPid()).append(" ");
        sb.append(logLevel.name()).append(" ");
        sb.append(text);
        if (e != null) {
            sb.append(" ");
            if (e.getMessage() == null) {
                sb.append(e.getClass().getName());
            } else {
                sb.append(e.getMessage());
            }
        }
        if (e != null) {
            sb.append(lineSeparator);
            StringWriter sw = null;
            PrintWriter pw = null;
            try {
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                // The stack trace is captured into a string through the PrintWriter instead of
                // going to stderr.
                e.printStackTrace(pw);
                sb.append(sw.toString());
            } catch(Throwable t) {

            } finally {
                // Any failure while closing is swallowed, so formatting never throws from here.
                try {pw.close();} catch(Exception e1){};
            }

        }
        sb.append(lineSeparator);
        return sb.toString();
    }
    
    private static boolean isDisabled() {
    	return disabled;
    }
    
    /**
     * When true, every level method and getLogFileName return early, so nothing reaches logcat,
     * the file or the pending queue.
     */
    public static void setDisabled(boolean disabled) {
    	TraceLogger.disabled = disabled;
    }

    /**
     * Logcat bridge under the tag "lwp"; output depends on Log.isLoggable for that tag at VERBOSE.
     */
    public static class LwpLog {

        static String TAG = "lwp";

        // Below error level only the loggable check runs; nothing goes to logcat.
        public static void debug(String msg) {
            isLoggable();
        }

        public static void warn(String msg) {
            isLoggable();
        }

        public static void info(String msg) {
            isLoggable();
        }

        /**
         * Only error messages are written to logcat, and only when the tag is loggable.
         */
        public static void error(String msg) {
            if(isLoggable()) {
                Log.e(TAG, msg);
            }
        }

        public static void error(String msg, Throwable t) {
            if(isLoggable()) {
                Log.e(TAG, msg, t);
            }
        }

        /**
         * Also consulted by the formatting methods to decide whether String.format is worth
         * running.
         */
        private static boolean isLoggable() {
            return Log.isLoggable(TAG, Log.VERBOSE);
        }

    }
}
