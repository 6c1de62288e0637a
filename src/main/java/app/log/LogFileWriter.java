/*
 * Background task that appends one batch of log lines to the current day's file, creating the file
 * if needed. Creating it sets DeviceLog's shared headerPending flag, and the write that follows
 * puts the device lines and header lines before the batch and then clears the flag. Creation or
 * write failures are printed and the batch is lost.
 */
package app.log;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

final class LogFileWriter implements Runnable {
    final Context context;
    final List lines;

    LogFileWriter(Context nContext, List nLines) {
        this.context = nContext;
        this.lines = nLines;
    }

    @Override
    public void run() {
        // The name is computed when the task runs, so a batch queued just before midnight lands in
        // the next day's file.
        File file = new File(DeviceLog.logFileName(context));

        if (!file.exists()) {
            try {
                file.createNewFile();
                // Only a fresh file raises the flag, so restarting the app over an existing day's
                // file adds no new header.
                DeviceLog.headerPending = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Checked again because creation may have failed, in which case nothing is written.
        if (file.exists()) {
            // Append mode keeps the day's earlier entries.
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true /* append */))) {

                // Write a header on the first write.
                if (DeviceLog.headerPending) {
                    for (String v : DeviceLog.deviceLines()) {
                        buf.append(v);
                        buf.newLine();
                    }

                    for (String v : DeviceLog.headerLines()) {
                        buf.append(v);
                        buf.newLine();
                    }
                    DeviceLog.headerPending = false;
                }

                // Each element must be a String, or the cast throws.
                for (Object v : lines) {
                    buf.append((String) v);
                    buf.newLine();
                }
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
