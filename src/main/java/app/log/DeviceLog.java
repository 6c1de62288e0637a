/*
 * Static logger that sends each message to a pluggable backend and, for info and error entries,
 * also appends a formatted line to a daily file in the app's private logs directory. Every level
 * method first asks the backend whether the fixed tag L4B is loggable at that level. A file line
 * is built from a timestamp, the thread id and name, a level abbreviation with the caller's tag,
 * and the calling method's name and source position, then handed to LogFileWriter on a background
 * task. The first write into a newly created daily file is preceded by device details and header
 * fields, driven by the shared headerPending flag.
 */
package app.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DeviceLog {
    /**
     * Checked in both writeMessage and writeLines; when false, nothing reaches the file but
     * backend output continues.
     */
    private static boolean enabled = true;
    /**
     * Insertion order is kept, so header lines come out in the order the fields were added.
     */
    private static LinkedHashMap<String, String> headerFields = new LinkedHashMap<>();
    /**
     * Set by LogFileWriter when it creates the day's file and cleared once the header is written,
     * so only the first batch in a new file carries it.
     */
    static boolean headerPending;
    /**
     * Every backend call goes through this delegate.
     */
    private static LogBackend backend = new LoggerDelegate();

    /**
     * One file per calendar day: the directory, a slash, the current date as yyyy-MM-dd, then
     * -logs.txt; the date is read on each call, so each write picks its own day's file.
     */
    static String logFileName(Context context) {
        String fileName = logDirectory(context) + "/";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = formatter.format(new Date());
        return fileName + date + "-logs.txt";
    }

    public static void info(String TAG, String str) {
        // The check uses the fixed tag L4B rather than the caller's TAG, so one setting controls
        // every caller.
        if (backend.isLoggable("L4B", android.util.Log.INFO)) {
            backend.info(TAG, indent(str));
            String logStr = formatEntry(TAG, str);
            writeMessage(backend.getContext(), logStr);
        }
    }

    /**
     * A key containing section starts a block with its value as title; other keys are
     * right-aligned in 24 columns before their value. For example section1=APP then Version=1.0
     * gives APP, a blank line, then 17 spaces, Version and 1.0; each later section key adds a
     * blank line before its title.
     */
    static List<String> headerLines() {
        List<String> lines = new ArrayList<>();

        if (!headerFields.isEmpty()) {
            int section = 1;
            Set<Map.Entry<String, String>> set = headerFields.entrySet();
            for (Map.Entry<String, String> e : set) {
                if (e.getKey().contains("section")) {
                    if (section > 1) lines.add("");
                    lines.add(e.getValue());
                    lines.add("");
                    section++;
                } else {
                    // Keys longer than 24 characters are cropped to 24.
                    lines.add(padded(e.getKey(), 24, true) + e.getValue());
                }
            }
        }
        return lines;
    }

    public static void error(String TAG, String str) {
        if (backend.isLoggable("L4B", android.util.Log.ERROR)) {
            backend.error(TAG, indent(str));
            String logStr = formatEntry(TAG, str);
            writeMessage(backend.getContext(), logStr);
        }
    }

    /**
     * Device block for the top of a new file; each line sits in its own try, so a failure skips
     * only that line.
     */
    static List<String> deviceLines() {
        List<String> lines = new ArrayList<>();

        try {
            lines.add("");
        } catch (Exception ignored) {
        }
        try {
            lines.add("MOBILE DEVICE DETAILS");
        } catch (Exception ignored) {
        }
        try {
            lines.add("");
        } catch (Exception ignored) {
        }
        try {
            lines.add(padded("Android OS Version:  ", 24, true) + "Android " + Build.VERSION.RELEASE + " / SDK " + Build.VERSION.SDK_INT);
        } catch (Exception ignored) {
        }
        try {
            lines.add(padded("Brand:  ", 24, true) + Build.BRAND);
        } catch (Exception ignored) {
        }
        try {
            lines.add(padded("Model:  ", 24, true) + Build.MODEL);
        } catch (Exception ignored) {
        }
        try {
            lines.add(padded("Hardware:  ", 24, true) + Build.HARDWARE);
        } catch (Exception ignored) {
        }

        try {
            // Without a context this throws and the memory line is left out.
            ActivityManager manager = (ActivityManager) backend.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            if (manager != null) {
                manager.getMemoryInfo(memory);
                // Integer division by 2^30 truncates: 3.8 GB of total memory prints 3 GB, and less
                // than 1 GB prints 0 GB.
                long total = memory.totalMem / (1024 * 1024 * 1024);
                lines.add(padded("Memory:  ", 24, true) + total + " GB");
            }
        } catch (Exception e) {
            // Do nothing
        }

        try {
            lines.add("");
        } catch (Exception ignored) {
        }

        return lines;
    }

    public static void debug(String TAG, String str) {
        // Debug messages go only to the backend, never to the file.
        if (backend.isLoggable("L4B", android.util.Log.DEBUG)) {
            backend.debug(TAG, indent(str));
        }
    }

    /**
     * The argument holds the caller's tag. The frame at fixed depth 4 is meant to be the level
     * method in the chain level method, formatEntry, methodTag, so its uppercased name cropped to
     * three gives INF or ERR; reaching this by another path reads a different frame.
     */
    private static String methodTag(String thread) {
        String methodTag;
        StackTraceElement elt = Thread.currentThread().getStackTrace()[4];

        // A null or blank tag becomes a single space, keeping the level and the location apart.
        methodTag = (thread == null || thread.trim().isEmpty()) ? " " : " " + thread + " ";
        String logcatPriority = elt.getMethodName().toUpperCase();
        if (logcatPriority.equals("S")) {
            logcatPriority = "I";
        }
        return padded(padded(logcatPriority, 3, true) + methodTag, 30, false);
    }

    public static void errorWithException(String TAG, String str, Exception e) {
        if (backend.isLoggable("L4B", android.util.Log.ERROR)) {
            backend.errorWithException(TAG, indent(str), e);
            // The exception message follows the text with no separator; a null message appears as
            // null.
            String logStr = formatEntry(TAG, str + e.getMessage());
            writeMessage(backend.getContext(), logStr);
        }
    }

    private static String indent(String message) {
        // Backend output is prefixed with the caller's method name padded to 30 and its file and
        // line.
        return callerLocation(30) + message;

    }

    private static String formatEntry(String tag, String str) {
        // callerLocation is reached here at the same depth as through indent, so both read the
        // same caller frame.
        return timestamp() + threadTag() + methodTag(tag) + callerLocation(30) + str;
    }

    public static String timestamp() {
        // A new formatter per call avoids sharing SimpleDateFormat, which isn't thread-safe,
        // between logging threads.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return s.format(new Date()) + "  ";
    }

    private static String threadTag() {
        // Id, dash and name padded or cropped to 22 columns, then a space; e.g. 1-main gives 16
        // padding spaces plus one.
        String threadTag = Thread.currentThread().getId() + "-";
        return padded(threadTag + Thread.currentThread().getName(), 22, false) + " ";
    }

    private static String callerLocation(int padding) {
        // Frame 5 is one above the level method, i.e. the code that called the logger.
        StackTraceElement elt = Thread.currentThread().getStackTrace()[5];
        String methodName = elt.getMethodName();
        String codeLocation = " (" + elt.getFileName() + ":" + elt.getLineNumber() + "): ";
        return padded(methodName, padding, false) + codeLocation;

    }

    private static boolean isEnabled() {
        return enabled;
    }

    // Pad with spaces to exactly the given size, cropping if longer
    private static String padded(String str, int padding, boolean adjustLeft) {

        // adjustLeft true puts the spaces first: padded("ab", 5, true) is three spaces then ab,
        // false gives ab then three spaces, and padded("abcdef", 3, either) is abc.
        if (str.length() > padding) {
            return str.substring(0, padding);
        }

        StringBuilder string = new StringBuilder();
        int spaceSize = padding - str.length();
        if (adjustLeft) {
            for (int i = 0; i < spaceSize; i++) {
                string.append(" ");
            }
            string.append(str);
        } else {
            string.append(str);
            for (int i = 0; i < spaceSize; i++) {
                string.append(" ");
            }
        }
        return string.toString();
    }

    private static void writeMessage(Context context, String str) {
        if (isEnabled()) {
            List<String> list = new ArrayList<>();
            list.add(str);
            writeLines(context, list);
        }
    }

    private static void writeLines(Context context, List list) {
        // While the backend has no context, entries are dropped rather than queued; otherwise the
        // list is written by a LogFileWriter run through AsyncTask.
        if (context == null || list == null || list.isEmpty() || !isEnabled()) {
            return;
        }

        // write the lines to file asynchronously
        AsyncTask.execute(new LogFileWriter(context, list));
    }

    public static File logDirectory(Context context) {
        // getDir creates the logs directory under the app's private data when it doesn't exist
        // yet.
        return context.getDir("logs", Context.MODE_PRIVATE);
    }
}
