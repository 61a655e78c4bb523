/*
 * Writes to Android's log with the caller's source file name as tag and a "[method:line]" prefix.
 * Each public method captures a stack trace, stores the caller's frame in shared static fields and
 * formats from them; being synchronized on the class, one call's frame cannot be overwritten by
 * another's before it is logged. setEnabled turns all output on or off.
 */
package msa.app.downloader.log;

import android.util.Log;

public class Logger {
    static int lineNumber;
    static String methodName;
    static String fileName;
    static boolean enabled = true;

    public static synchronized void error(String str) {
        if (!isEnabled())
            return;
        updateCaller(new Throwable().getStackTrace());
        Log.e(fileName, buildMessage(str));
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void updateCaller(StackTraceElement[] stackTraceElementArray) {
        // Index 0 is the logging method itself and index 1 is its caller, so the caller is
        // reported only when called directly from error, debug, verbose or warn.
        fileName = stackTraceElementArray[1].getFileName();
        methodName = stackTraceElementArray[1].getMethodName();
        lineNumber = stackTraceElementArray[1].getLineNumber();
    }

    private static boolean isEnabled() {
        if (!enabled)
            return false;
        return true;
    }

    public static synchronized void debug(String str) {
        if (!isEnabled())
            return;
        updateCaller(new Throwable().getStackTrace());
        Log.d(fileName, buildMessage(str));
    }

    public static synchronized void verbose(String str) {
        if (!isEnabled())
            return;
        updateCaller(new Throwable().getStackTrace());
        Log.v(fileName, buildMessage(str));
    }

    public static synchronized void warn(String str) {
        if (!isEnabled())
            return;
        updateCaller(new Throwable().getStackTrace());
        Log.w(fileName, buildMessage(str));
    }

    private static String buildMessage(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        stringBuffer.append(methodName);
        stringBuffer.append(":");
        stringBuffer.append(lineNumber);
        stringBuffer.append("]");
        // The text follows the bracket with no space, e.g. "[run:12]done".
        stringBuffer.append(str);
        return stringBuffer.toString();
    }
}
