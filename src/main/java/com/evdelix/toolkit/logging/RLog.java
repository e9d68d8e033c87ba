package com.evdelix.toolkit.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evdelix.toolkit.date.DateHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Custom log files
 */
public class RLog {

    private static final String TAG = "RLog";

    private static final RLog instance = new RLog();

    /**
     * E.g. setLogLevel(Level.RELEASE) stops D, d and commitDebug (1 <= 0 is false) but keeps I, i
     * and commitInfo (1 <= 2); no level mutes E or V.
     */
    public static void setLogLevel(byte level) {
        instance.logLevel = level;
    }

    public static class Level {
        public static final byte DEBUG = 0;
        public static final byte RELEASE = 1;
        public static final byte INFO = 2;
        public static final byte ERRORS = 3;
    }

    /**
     * Held weakly so linking a view does not keep it alive; viewLog does nothing once it is gone.
     */
    private WeakReference<LogView> logViewWeakReference;

    private byte logLevel = Level.DEBUG;

    private String defaultTag = "APP";

    public static void setTag(String tag) {
        instance.defaultTag = tag;
    }

    private File logFile = null;

    public static void setupFileLogging(Context context) {

        // E.g. package a.b.c gives a_b_c.log inside an RLog directory at the external storage
        // root.
        String logFileName = context.getPackageName().replace('.', '_') + ".log";
        File logDir = new File(Environment.getExternalStorageDirectory(), "RLog");

        // A failed mkdirs is only logged; the file creation below then fails and leaves logFile
        // null.
        if (!logDir.exists() && !logDir.mkdirs()) {
            Log.e(TAG, "Could not create log directory");
        }

        instance.logFile = new File(logDir, logFileName);
        // An existing file is reused and appended to, not truncated.
        if (!instance.logFile.exists()) {
            try {
                if (!instance.logFile.createNewFile()) {
                    Log.e(TAG, "Could not create log file");
                    // With logFile null, logToFile does nothing, so later f-calls still reach
                    // logcat.
                    instance.logFile = null;
                }

            } catch (IOException e) {
                Log.e(TAG, "Could not create log file: " + e.getMessage());
                instance.logFile = null;
            }
        }
    }

    public static void linkToLogView(LogView logView) {
        if (logView == null) {
            instance.logViewWeakReference = null;
        } else {
            instance.logViewWeakReference = new WeakReference<LogView>(logView);
        }
    }

    private LogView getLogView() {
        return logViewWeakReference == null ? null : logViewWeakReference.get();
    }

    public static void viewLog(Object... messageParts) {
        LogView logView = instance.getLogView();
        if (logView != null) {
            // The time goes in brackets before the combined message.
            logView.write("[", nowAsString(), "]:", combineObjectsToString(messageParts));
        }
    }

    private RLog() {
    }

    public static void E(String tag, String message) {
        Log.e(tag, message);
    }

    public static void D(String tag, String message) {
        if (instance.logLevel <= Level.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void I(String tag, String message) {
        if (instance.logLevel <= Level.INFO) {
            Log.i(tag, message);
        }
    }

    public static void V(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(Object... messageParts) {
        Log.e(instance.defaultTag, combineObjectsToString(messageParts));
    }

    public static void d(Object... messageParts) {
        if (instance.logLevel <= Level.DEBUG) {
            Log.d(instance.defaultTag, combineObjectsToString(messageParts));
        }
    }

    public static void i(Object... messageParts) {
        if (instance.logLevel <= Level.INFO) {
            Log.i(instance.defaultTag, combineObjectsToString(messageParts));
        }
    }

    public static void v(Object... messageParts) {
        Log.v(instance.defaultTag, combineObjectsToString(messageParts));
    }

    /**
     * Always logs at error level, so the banner shows whatever logLevel is set.
     */
    public static void star(Object... messageParts) {

        Log.e(instance.defaultTag, "@====================================LOG STAR=======================================@");
        Log.e(instance.defaultTag, "@");
        Log.e(instance.defaultTag, combineObjectsToString(messageParts));
        Log.e(instance.defaultTag, "@");
        Log.e(instance.defaultTag, "@===================================================================================@");
    }

    // <editor-fold desc="File Log Streams">

    private static class Prefix {
        public static final String DEBUG = "D:";
        public static final String ERROR = "E:";
        public static final String INFO = "I:";
        public static final String VERBOSE = "V:";
    }

    public static void fd(Object... messageParts) {
        String message = combineObjectsToString(messageParts);
        // The logcat line passes through D's level filter, but the file line below is written at
        // any level.
        RLog.D(instance.defaultTag, message);
        instance.logToFile(Prefix.DEBUG, message);
    }

    public static void fe(Object... messageParts) {
        String message = combineObjectsToString(messageParts);
        RLog.E(instance.defaultTag, message);
        instance.logToFile(Prefix.ERROR, message);
    }

    public static void fv(Object... messageParts) {
        String message = combineObjectsToString(messageParts);
        RLog.V(instance.defaultTag, message);
        instance.logToFile(Prefix.VERBOSE, message);
    }

    public static void fi(Object... messageParts) {
        String message = combineObjectsToString(messageParts);
        RLog.I(instance.defaultTag, message);
        instance.logToFile(Prefix.INFO, message);
    }

    /**
     * Each line reads prefix, time in brackets, a space, then the message, e.g. "D:[time] hello ".
     */
    private void logToFile(String prefix, String message) {
        if (logFile != null) {
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(instance.logFile, true))) {
                // Opened in append mode and closed for each line, also when a write fails, so
                // nothing stays buffered or open between calls.
                bufferedWriter.append(prefix);
                bufferedWriter.append('[');
                bufferedWriter.append(nowAsString());
                bufferedWriter.append("] ");
                bufferedWriter.append(message);
                bufferedWriter.newLine();

            } catch (IOException e) {
                Log.e(TAG, "Error writing to log file: " + e.getMessage());
            }
        }
    }

    // </editor-fold>

    private String logMessage;

    /**
     * Must be called before addToLog; otherwise the buffer is null and string concatenation makes
     * the text start with "null".
     */
    public static void startLog() {
        instance.logMessage = "";
    }

    public static void addToLog(Object message) {
        instance.logMessage += message;
    }

    public static void commitDebug() {
        // When the level filters the line out, the buffer is not cleared, so its text carries into
        // the next commit.
        if (instance.logLevel <= RLog.Level.DEBUG) {
            Log.d(instance.defaultTag, instance.logMessage);
            instance.logMessage = "";
        }
    }

    public static void commitError() {
        Log.e(instance.defaultTag, instance.logMessage);
        instance.logMessage = "";
    }

    public static void commitVerbose() {
        Log.v(instance.defaultTag, instance.logMessage);
        instance.logMessage = "";
    }

    public static void commitInfo() {
        if (instance.logLevel <= RLog.Level.INFO) {
            Log.i(instance.defaultTag, instance.logMessage);
            instance.logMessage = "";
        }
    }

    /**
     * Each part is followed by one space and null parts become "[null]", e.g. ("x", null, 3) gives
     * "x [null] 3 "; a null array gives "null" and an empty one "".
     */
    private static String combineObjectsToString(Object... messageParts) {

        if (messageParts == null) {
            return "null";
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (Object messagePart : messageParts) {

            if (messagePart != null) {
                stringBuilder.append(messagePart.toString());
            } else {
                stringBuilder.append("[null]");
            }

            stringBuilder.append(" ");
        }

        return stringBuilder.toString();
    }

    private static String nowAsString() {
        return DateHelper.basicTimeString(new Date());
    }
}
