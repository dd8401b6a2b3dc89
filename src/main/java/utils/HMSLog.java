package utils;

import android.util.Log;

/**
 * Logs under the tag HMSAgent, prefixed with the caller's file, line and method.
 */
public final class HMSLog {
  private static void appendCallerInfo(StringBuilder logBuilder) {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    if (stackTraceElements != null && stackTraceElements.length > 4) {
      // Frames from min(length - 1, 6) down to 4 are written outermost first, each as
      // File(line)->. With 20 frames that is 6, 5, 4, and frame 4's method name ends the prefix.
      for (int index = Math.min(stackTraceElements.length - 1, 6); index >= 4; index--) {
        StackTraceElement traceElement = stackTraceElements[index];
        if (traceElement != null) {
          String fileName = traceElement.getFileName();
          if (fileName != null) {
            // Drops the extension, so "Foo.java" becomes "Foo". A null name is appended as "null".
            int pos = fileName.indexOf('.');
            if (pos > 0) {
              fileName = fileName.substring(0, pos);
            }
          }
          logBuilder.append(fileName);
          logBuilder.append('(');
          logBuilder.append(stackTraceElements[index].getLineNumber());
          logBuilder.append(")");
          logBuilder.append("->");
        }
      }
      logBuilder.append(stackTraceElements[4].getMethodName());
    }
    // The newline is added even when no frames were written, so the message always starts on its
    // own line.
    logBuilder.append('\n');
  }

  /**
   * print the debug log message
   *
   * @param msg log message
   */
  public static void debug(String msg) {
    StringBuilder sb = new StringBuilder();
    appendCallerInfo(sb);
    Log.d("HMSAgent", sb.append(msg).toString());
  }

  /**
   * print the error log message
   *
   * @param msg log message
   */
  public static void error(String msg) {
    StringBuilder sb = new StringBuilder();
    appendCallerInfo(sb);
    Log.e("HMSAgent", sb.append(msg).toString());
  }

  /**
   * print the info log message
   *
   * @param msg log message
   */
  public static void info(String msg) {
    StringBuilder sb = new StringBuilder();
    appendCallerInfo(sb);
    Log.i("HMSAgent", sb.append(msg).toString());
  }

  /**
   * print the warn log message
   *
   * @param msg log message
   */
  public static void warn(String msg) {
    StringBuilder sb = new StringBuilder();
    appendCallerInfo(sb);
    Log.w("HMSAgent", sb.append(msg).toString());
  }
}
