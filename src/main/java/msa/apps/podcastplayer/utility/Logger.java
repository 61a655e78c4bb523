/*
 * Wraps android.util.Log: each message is tagged with the caller's source file and prefixed with
 * the caller's method and line, read from a stack trace. isEnabled returns false, so every log
 * method returns before touching the stack or Log. recordCaller passes caller details to
 * formatMessage through static fields that all threads share.
 */
package msa.apps.podcastplayer.utility;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Logger
{
  static String callerFile;
  static String callerMethod;
  static int callerLine;

  /**
   * Returns an empty string for null, or when any throwable in the cause chain is an
   * UnknownHostException. Otherwise returns the full printed trace.
   */
  public static String getStackTraceString(Throwable tr)
  {
    if (tr == null) {
      return "";
    }

    Throwable t = tr;
    while (t != null) {
      if ((t instanceof UnknownHostException)) {
        return "";
      }
      t = t.getCause();
    }

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    tr.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public static void error(String msg)
  {
    if (!isEnabled()) {
      return;
    }
    recordCaller(new Throwable().getStackTrace());
    Log.e(callerFile, formatMessage(msg));
  }

  public static void error(String msg, Throwable t) {
    if (!isEnabled()) {
      return;
    }
    recordCaller(new Throwable().getStackTrace());
    Log.e(callerFile, formatMessage(msg) + '\n' + getStackTraceString(t));
  }

  /**
   * Index 0 is the logging method that created the Throwable, so index 1 is the code that called
   * it.
   */
  private static void recordCaller(StackTraceElement[] stack) {
    callerFile = stack[1].getFileName();
    callerMethod = stack[1].getMethodName();
    callerLine = stack[1].getLineNumber();
  }

  public static boolean isEnabled()
  {
    return false;
  }

  public static void info(String msg) {
    if (!isEnabled()) {
      return;
    }
    recordCaller(new Throwable().getStackTrace());
    Log.i(callerFile, formatMessage(msg));
  }

  public static void debug(String msg) {
    if (!isEnabled()) {
      return;
    }
    recordCaller(new Throwable().getStackTrace());
    Log.d(callerFile, formatMessage(msg));
  }

  public static void verbose(String msg) {
    if (!isEnabled()) {
      return;
    }
    recordCaller(new Throwable().getStackTrace());
    Log.v(callerFile, formatMessage(msg));
  }

  public static void warn(String msg) {
    if (!isEnabled()) {
      return;
    }
    recordCaller(new Throwable().getStackTrace());
    Log.w(callerFile, formatMessage(msg));
  }

  /**
   * Gives text like "[load:42]message", with no space after the bracket.
   */
  private static String formatMessage(String msg)
  {
    StringBuffer str = new StringBuffer();
    str.append("[");
    str.append(callerMethod);
    str.append(":");
    str.append(callerLine);
    str.append("]");
    str.append(msg);
    return str.toString();
  }
}
