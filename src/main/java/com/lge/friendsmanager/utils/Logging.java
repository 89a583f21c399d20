/*
 * Static logging facade over android.util.Log that tags every line with one shared tag and
 * prefixes it with the simple class and method name of the code that called the log method, found
 * by reading the current stack trace. Each level method emits only when Log.isLoggable allows that
 * level for the tag or the shared logging-mode flag is on, and that flag starts out true. Most
 * message-bearing methods also pass their text to writeLogOnSdCard, which appends to a file on
 * external storage only after enablePersistentLog(true). setTag changes both the logcat tag and
 * that file's name.
 */
package com.lge.friendsmanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Logging class for showing system log and adb log.
 */
public class Logging {

    /**
     * tag for log filtering & finding.
     */
    private static String sTag = "LGFriendsManager";

    /**
     * Set true for log showing.
     */
    private static boolean sIsLoggingMode = true;

    /**
     * Persistent log flag, set by enablePersistentLog.
     */
    private static boolean sPersistenceEnabled = false;

    /**
     * Enable persistent log.
     */
    public static void enablePersistentLog(boolean enabled) {
        // Only file output depends on this flag; logcat output is gated separately, and file
        // writes happen only from calls that already passed that gate.
        sPersistenceEnabled = enabled;
    }

    /**
     * Create formatted log
     *
     * @param prefix     A prefix to be attached to log.
     * @param postfix    A postfix to be attached to log.
     * @param stackTrace Stack source to get className and methodName
     * @return String combining logging information
     */
    private static String getFormattedLog(StackTraceElement stackTrace, String prefix,
                                          String postfix) {
        // Example: a caller pkg.MainActivity.onCreate with prefix "" and postfix "> hi" gives
        // "MainActivity::onCreate> hi"; no separator follows the prefix, so the tag form reads
        // "LGFriendsManagerMainActivity::onCreate".
        String className = getClassNameFrom(stackTrace);
        String methodName = stackTrace.getMethodName();
        String stackInfo = prefix + className + "::" + methodName + postfix;
        return stackInfo;
    }

    /**
     * Keeps the text after the last dot of the fully qualified name, so nested classes keep their
     * $ suffix, and a name with no dot is kept whole because lastIndexOf returns -1.
     */
    public static String getClassNameFrom(StackTraceElement ste) {
        String cls = ste.getClassName();
        String className = cls.substring(cls.lastIndexOf(".") + 1);
        // A simple name of one character becomes an empty string, so the formatted log then starts
        // with "::".
        className = (1 < className.length()) ? className : "";

        return className;
    }

    public static String getFormattedLog(String message) {
        // Frame 0 is this method and frame 1 the Logging method that called it, so frame 2 is the
        // application code being reported; this holds only when this is called directly from a
        // public log method, and any extra helper layer in between would shift the reported
        // caller.
        StackTraceElement stackTrace = new Throwable().getStackTrace()[2];
        return getFormattedLog(stackTrace, "", "> " + message);
    }

    /**
     * Create tag information.
     *
     * @return formatted tag
     */
    public static String getFormattedTag() {
        // Counts frames as getFormattedLog(String) does: frame 1 is whoever calls this method, so
        // the class and method named are those of that caller's caller.
        StackTraceElement ste = new Throwable().getStackTrace()[2];
        return getFormattedLog(ste, sTag, "");
    }

    /**
     * Set Logging Mode Print/Not-print.
     *
     * @param isLoggingMode show/not-show log.
     */
    public static void setLoggingMode(boolean isLoggingMode) {
        // With this off, output at each level is left to Log.isLoggable for sTag.
        sIsLoggingMode = isLoggingMode;
    }

    /**
     * Get Logging Mode Set to Print/Not-print.
     *
     * @return the log mode set.
     */
    public static boolean getLoggingMode() {
        return sIsLoggingMode;
    }

    /**
     * Set tag for showing log hint.
     *
     * @param tag tag for showing log hint
     */
    public static void setTag(String tag) {
        // Also renames the persistent log file, which is rebuilt from sTag on every write.
        sTag = tag;
    }

    public static void v() {
        try {
            // Since the logging-mode flag starts true, this gate passes at every level until
            // setLoggingMode(false); the no-argument form logs only the caller location and writes
            // nothing to the file.
            if ((Log.isLoggable(sTag, Log.VERBOSE)) || sIsLoggingMode) {
                Log.v(sTag, getFormattedLog(""));
            }
        } catch (NullPointerException e) {
            // A NullPointerException raised while formatting or logging is printed to standard
            // error instead of reaching the caller; each level method below does the same.
            e.printStackTrace();
        }
    }

    public static void v(String message) {
        try {
            if ((Log.isLoggable(sTag, Log.VERBOSE)) || sIsLoggingMode) {
                Log.v(sTag, getFormattedLog(message));
                // getFormattedLog runs again from this same frame, so the file line carries the
                // same caller prefix as the logcat line.
                writeLogOnSdCard(getFormattedLog(message));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void v(String message, Exception e) {
        try {
            if ((Log.isLoggable(sTag, Log.VERBOSE)) || sIsLoggingMode) {
                Log.v(sTag, getFormattedLog(message), e);
                // The file gets the bare message, without the caller prefix and without the
                // exception's stack trace.
                writeLogOnSdCard(message);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Print to log using logcat command. This method is to show log message
     * pairs. eg) v(key, value);
     *
     * @param objects Some variables to write
     */
    public static void v(Object... objects) {
        try {
            // A single String argument binds to v(String) rather than here; this verbose Object...
            // form, unlike those of the other levels, writes nothing to the file.
            if (Log.isLoggable(sTag, Log.VERBOSE) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                for (Object obj : objects) {
                    // StringBuilder.append renders each element, null included, via String.valueOf
                    // and a ", " follows every one, so v("id", 7) logs "id, 7, " with a trailing
                    // separator.
                    sb.append(obj).append(", ");
                }
                Log.v(sTag, getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void pv(String tag, Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.VERBOSE) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                // TextUtils.isEmpty treats null and "" alike, so a missing tag just drops the
                // "[tag] " prefix.
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("[").append(tag).append("] ");
                }
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.v(sTag, getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void i() {
        try {
            if ((Log.isLoggable(sTag, Log.INFO)) || sIsLoggingMode) {
                Log.i(sTag, getFormattedLog(""));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void i(String message) {
        try {
            if ((Log.isLoggable(sTag, Log.INFO)) || sIsLoggingMode) {
                Log.i(sTag, getFormattedLog(message));
                // Here the file line is the raw message, without the caller prefix.
                writeLogOnSdCard(message);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two String arguments bind to this overload rather than i(Object...), so i("key", "value")
     * logs "[key] value" instead of a comma-joined pair; d(String, String) behaves the same way.
     */
    public static void i(String tag, String message) {
        try {
            if ((Log.isLoggable(sTag, Log.INFO)) || sIsLoggingMode) {
                if (!TextUtils.isEmpty(tag)) {
                    message = "[" + tag + "] " + message;
                }
                Log.i(sTag, getFormattedLog(message));
                // The file line keeps the tag prefix but not the caller prefix.
                writeLogOnSdCard(message);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void i(String message, Exception e) {
        try {
            if ((Log.isLoggable(sTag, Log.INFO)) || sIsLoggingMode) {
                Log.i(sTag, getFormattedLog(message), e);
                // The exception is passed on, so the file receives the prefixed line followed by
                // its stack trace.
                writeLogOnSdCard(getFormattedLog(message), e);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Print to log using logcat command. This method is to show log message
     * pairs. eg) i(key, value);
     *
     * @param objects Some variables to write
     */
    public static void i(Object... objects) {
        try {
            // Unlike v(Object...), the joined text is also appended to the file with the same
            // caller prefix.
            if (Log.isLoggable(sTag, Log.INFO) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.i(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void pi(String tag, Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.INFO) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("[").append(tag).append("] ");
                }
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.i(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void w() {
        try {
            if ((Log.isLoggable(sTag, Log.WARN)) || sIsLoggingMode) {
                Log.w(sTag, getFormattedLog(""));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void w(String message) {
        try {
            if ((Log.isLoggable(sTag, Log.WARN)) || sIsLoggingMode) {
                Log.w(sTag, getFormattedLog(message));
                writeLogOnSdCard(getFormattedLog(message));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only the caller location plus the stack trace; nothing goes to the file.
     */
    public static void w(Exception e) {
        try {
            if ((Log.isLoggable(sTag, Log.WARN)) || sIsLoggingMode) {
                Log.w(sTag, getFormattedLog(""), e);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void w(String message, Exception e) {
        try {
            if ((Log.isLoggable(sTag, Log.WARN)) || sIsLoggingMode) {
                Log.w(sTag, getFormattedLog(message), e);
                writeLogOnSdCard(getFormattedLog(message), e);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts any Throwable, including Errors; a plain Exception argument still picks the more
     * specific Exception overload, which does the same thing.
     */
    public static void w(String message, Throwable throwable) {
        try {
            if ((Log.isLoggable(sTag, Log.WARN)) || sIsLoggingMode) {
                Log.w(sTag, getFormattedLog(message), throwable);
                writeLogOnSdCard(getFormattedLog(message), throwable);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Print to log using logcat command. This method is to show log message
     * pairs. eg) w(key, value);
     *
     * @param objects Some variables to write
     */
    public static void w(Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.WARN) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.w(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void pw(String tag, Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.WARN) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("[").append(tag).append("] ");
                }
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.w(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void d() {
        try {
            if ((Log.isLoggable(sTag, Log.DEBUG)) || sIsLoggingMode) {
                Log.d(sTag, getFormattedLog(""));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void d(String message) {
        try {
            if ((Log.isLoggable(sTag, Log.DEBUG)) || sIsLoggingMode) {
                Log.d(sTag, getFormattedLog(message));
                writeLogOnSdCard(getFormattedLog(message));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void d(String message, Exception e) {
        try {
            if ((Log.isLoggable(sTag, Log.DEBUG)) || sIsLoggingMode) {
                Log.d(sTag, getFormattedLog(message), e);
                writeLogOnSdCard(getFormattedLog(message), e);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike i(String, String), the file line here gets the caller prefix as well as the tag.
     */
    public static void d(String tag, String message) {
        try {
            if ((Log.isLoggable(sTag, Log.DEBUG)) || sIsLoggingMode) {
                if (!TextUtils.isEmpty(tag)) {
                    message = "[" + tag + "] " + message;
                }
                Log.d(sTag, getFormattedLog(message));
                writeLogOnSdCard(getFormattedLog(message));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Print to log using logcat command. This method is to show log message
     * pairs. eg) d(key, value);
     *
     * @param objects Some variables to write
     */
    public static void d(Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.DEBUG) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.d(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void pd(String tag, Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.DEBUG) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("[").append(tag).append("] ");
                }
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.d(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void e(String message) {
        try {
            if ((Log.isLoggable(sTag, Log.ERROR)) || sIsLoggingMode) {
                Log.e(sTag, getFormattedLog(message));
                writeLogOnSdCard(getFormattedLog(message));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void e(String message, Exception e) {
        try {
            if ((Log.isLoggable(sTag, Log.ERROR)) || sIsLoggingMode) {
                Log.e(sTag, getFormattedLog(message), e);
                writeLogOnSdCard(getFormattedLog(message), e);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void e(String message, Throwable throwable) {
        try {
            if ((Log.isLoggable(sTag, Log.ERROR)) || sIsLoggingMode) {
                Log.e(sTag, getFormattedLog(message), throwable);
                writeLogOnSdCard(getFormattedLog(message), throwable);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Print to log using logcat command. This method is to show log message
     * pairs. eg) e(key, value);
     *
     * @param objects Some variables to write
     */
    public static void e(Object... objects) {
        try {
            if (Log.isLoggable(sTag, Log.ERROR) || sIsLoggingMode) {
                StringBuilder sb = new StringBuilder();
                for (Object obj : objects) {
                    sb.append(obj).append(", ");
                }
                Log.e(sTag, getFormattedLog(sb.toString()));
                writeLogOnSdCard(getFormattedLog(sb.toString()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Print application version.
     *
     * @param context Application context
     */
    public static void printAppVersion(Context context) {
        // Checks only the logging-mode flag, not Log.isLoggable, and the caller recorded for these
        // v calls is this method itself.
        if (sIsLoggingMode) {
            // getAppVersion can return null, which concatenates as the text "null".
            v("\n*** \n*** Application Version : " + getAppVersion(context) + "\n*** ");

            // The resource is looked up by name at runtime; getIdentifier returns 0 when no string
            // named dependencies_detail exists, which skips the module list.
            int stringId = context.getResources()
                    .getIdentifier("dependencies_detail", "string", context.getPackageName());

            if (stringId != 0) {
                String dependencies = context.getResources().getString(stringId);

                // Each space becomes a line break, so a space-separated list prints one entry per
                // line.
                v("\n*** included modules : \n" +dependencies.replaceAll(" ", "\n"));
            }
        }
    }

    /**
     * Get application version
     *
     * @param context Application context
     * @return application version. null if finding is failed.
     */
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo;
        String version = null;

        try {
            // Flags 0 requests no extra package details; only versionName is read.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Null when the package manager does not know this package, since that exception is
        // swallowed.
        return version;
    }

    public static void writeLogOnSdCard(String message) {
        // The cast goes straight to the Throwable overload; an uncast null would first resolve to
        // the more specific Exception overload.
        writeLogOnSdCard(message, (Throwable) null);
    }

    public static void writeLogOnSdCard(String message, Exception e) {
        // The cast is required: without it this call resolves to this same Exception overload and
        // recurses until the stack overflows.
        writeLogOnSdCard(message, (Throwable) e);
    }

    /**
     * Appends the line, and the stack trace when one is given, to the tag's log file on external
     * storage while the persistent log is enabled.
     */
    public static void writeLogOnSdCard(String message, Throwable e) {
        // Returns before touching the file system, so with persistence off a write costs only this
        // check.
        if (!sPersistenceEnabled) {
            return;
        }
        // One file per tag in the external storage root, reopened in append mode for each line;
        // try-with-resources closes it even when printing fails.
        File file = new File(Environment.getExternalStorageDirectory(), sTag + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(message);
            if (e != null) {
                e.printStackTrace(writer);
            }
        } catch (IOException ex) {
            // IOException comes from opening the FileWriter, since PrintWriter records later write
            // errors without throwing; the failure goes to Log directly because this class's own
            // methods would call writeLogOnSdCard again and fail the same way.
            Log.w(sTag, "persistent log not written to " + file, ex);
        }
    }
}
