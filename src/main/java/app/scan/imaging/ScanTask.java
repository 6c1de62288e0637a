/*
 * Runs one network scan job off the main thread. It opens a local listening socket, fills the job
 * ticket with fixed JPEG, no-keep-alive and single-use settings plus the phone's Wi-Fi address and
 * the socket's port, asks the device to start, then waits on that socket for the scanned pages.
 * The selected ticket options are saved to shared preferences once the device accepts the job.
 * Results reach the ScanListener through onPostExecute, or through onCancelled with code 2 after a
 * cancel. The task checks isCancelled between stages, so a cancel takes effect at the next stage
 * boundary rather than in the middle of a device call.
 */
package app.scan.imaging;

import android.net.Uri;
import android.os.AsyncTask;

import app.scan.model.ScanLayout;
import app.scan.model.Section;
import app.scan.model.SectionLabel;
import app.scan.model.ScanOption;
import app.scan.net.ScanDevice;
import app.scan.options.PrinterFamily;
import app.scan.options.ScanSetting;
import app.scan.options.SettingKey;
import app.secure.prefs.SecurePrefs;
import app.util.IpAddressUtil;
import app.util.RequestFactory;
import app.util.ScanDirectories;
import app.util.TraceLog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class ScanTask extends AsyncTask<Void, Void, Void> {
    final ScanListener listener;
    // Reported to the listener: 0 on success, 1 on failure, 2 when cancelled, 3 when the MFP is not ready
    private int resultCode;
    /**
     * Stays null unless the received files were collected; onScanFinished then gets one URI per
     * file, in the order getScannedFiles returned them.
     */
    private ArrayList<Uri> uris;
    /**
     * 0 for auto, 1 for flatbed, 2 for the document feeder; it keeps its default of 0 until the
     * scan data has been received, so early exits and onCancelled report 0.
     */
    private int pageSource;
    private ScanDevice session;
    private ScanLayout jobTicket;

    @Override
    public void onCancelled() {
        super.onCancelled();
        listener.onScanFinished(2, null, pageSource, false);
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns without cancellation; any early
        // return that did not set resultCode still reports the 1 assigned in the constructor.
        listener.onScanFinished(resultCode, uris, pageSource, false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        ServerSocket serverSocket = null;
        try {
            TraceLog.logEntry();
            final String wifiIpAddress = IpAddressUtil.getWifiIpAddress();
            if (wifiIpAddress == null) {
                TraceLog.error("Unable to get IP Address of phone");
                resultCode = 1;
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            // Port 0 lets the system pick a free port; its number is written into the ticket so
            // the device can connect back to this socket, which receiveScan later listens on.
            serverSocket = new ServerSocket(0);
            final int port = serverSocket.getLocalPort();
            if (isCancelled()) {
                return null;
            }
            final ScanOption metadata = session.getStatus();
            if (metadata == null) {
                TraceLog.warn("Unable to acquire metadata, scan task failed");
                resultCode = 1;
                return null;
            }

            // The printer family from the status decides how each section is encoded, so every
            // section below can only be built after the status call succeeds.
            PrinterFamily printerFamily = metadata.getKind();

            Section fileFormatSection = RequestFactory
                    .buildFromSource(ScanSetting.FILE_FORMAT_JPEG,
                            SettingKey.FILE_FORMAT, printerFamily);
            jobTicket.setFileFormat(fileFormatSection);

            Section compressionSection = RequestFactory
                    .buildFromSource(ScanSetting.COMPRESSION_JPEG,
                            SettingKey.COMPRESSION, printerFamily);
            jobTicket.setCompression(compressionSection);

            Section ipAddressSection = RequestFactory
                    .buildFromSequence(wifiIpAddress,
                            SettingKey.IP_ADDRESS, printerFamily);
            jobTicket.setIpAddress(ipAddressSection);

            Section profileNameSection = RequestFactory
                    .buildFromSequence(
                            "Mobile Scan Profile",
                            SettingKey.PROFILE_NAME, printerFamily);
            jobTicket.setProfileName(profileNameSection);

            Section portSection = RequestFactory.buildFromSequence(
                    String.valueOf(port),
                    SettingKey.PORT, printerFamily);
            jobTicket.setPort(portSection);

            Section keepAliveSection = RequestFactory.buildFromSource(
                    ScanSetting.KEEP_ALIVE_NO,
                    SettingKey.KEEP_ALIVE, printerFamily);
            jobTicket.setKeepAlive(keepAliveSection);

            Section multipleUseSection = RequestFactory.buildFromSource(
                    ScanSetting.MULTIPLE_USE_NO,
                    SettingKey.MULTIPLE_USE, printerFamily);
            jobTicket.setMultipleUse(multipleUseSection);

            Section colorModeSection = jobTicket.getColorMode();
            SectionLabel colorModeLabel = colorModeSection.getLabels()
                    .get(colorModeSection.getIndex());
            ScanSetting sectionLabel = colorModeLabel.getFormat();
            // A black-and-white selection is replaced by a grayscale section in the ticket sent to
            // the device; any other choice is put back unchanged.
            if (sectionLabel == ScanSetting.COLOR_BW) {
                Section grayscaleSection = RequestFactory
                        .buildFromSource(ScanSetting.COLOR_GRAY, SettingKey.COLOR, printerFamily);
                jobTicket.setColorMode(grayscaleSection);
            } else {
                jobTicket.setColorMode(colorModeSection);
            }

            if (isCancelled()) {
                return null;
            }

            // A device reply of 0 means the job started and 1 means the device is not ready
            // (reported as 3); any other value is a general failure.
            int startScanCode = session.startScan(jobTicket);
            if (startScanCode == 1) {
                TraceLog.error("MFP is not ready to be scanned from");
                resultCode = 3;
                return null;
            } else if (startScanCode != 0) {
                TraceLog.error("Failed to initiate scan");
                resultCode = 1;
                return null;
            }

            // Preferences are written only after the device accepted the job, keyed by each
            // section's title and holding the chosen label's key.
            applySettings(jobTicket);

            // When this check is false, the family id is handed to the listener as a shortcut
            // code; a null id ends the task as a failure before any data is received.
            if (!session.isSupported()) {
                final Integer shortcutCode = session.getFamilyId();

                if (shortcutCode == null) {
                    TraceLog.error("No shortcut retrieved");
                    resultCode = 1;
                    return null;
                }
                listener.onShortcutCreated(shortcutCode);
            }
            if (isCancelled()) {
                return null;
            }

            ScanFinishListener captureListener = new ScanFinishListener(this);
            final int respondCode = session.receiveScan(captureListener, serverSocket,
                    ScanDirectories.getDocDir().getAbsolutePath());
            // Receive codes map as 6 to cancelled (2), 4 to failure (1) and 5 to result 4; any
            // other value goes on to collect the files.
            if (respondCode == 6) {
                TraceLog.logDebug("Scan was cancelled, either through cancelling shortcut or cancelling on MFP panel");
                resultCode = 2;
                return null;
            } else if (respondCode == 4) {
                TraceLog.error("Failed to gather scan data");
                resultCode = 1;
                return null;
            } else if (respondCode == 5) {
                TraceLog.error("Failed to gather scan data");
                resultCode = 4;
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            Section sourceSection = jobTicket.getScanSource();
            SectionLabel pageSourceLabel = sourceSection.getLabels()
                    .get(sourceSection.getIndex());
            ScanSetting sourceLabel = pageSourceLabel.getFormat();
            pageSource = 0;
            if (sourceLabel == ScanSetting.SOURCE_ADF) {
                pageSource = 2;
            } else if (sourceLabel == ScanSetting.SOURCE_AUTO) {
                pageSource = 0;
            } else if (sourceLabel == ScanSetting.SOURCE_FLATBED) {
                pageSource = 1;
            } else {
                TraceLog.error("Page source is not specified correctly");
            }

            List<File> files = session.getScannedFiles();
            uris = new ArrayList<Uri>();

            for (File f : files) {
                Uri uri = Uri.fromFile(f);
                uris.add(uri);
            }

            // If a cancel arrived by now the collected files are not reported, since onCancelled
            // rather than onPostExecute delivers the outcome.
            if (isCancelled()) {
                resultCode = 1;
                return null;
            }
            resultCode = 0;
            TraceLog.logExitCode(resultCode);
        } catch (final Exception e) {
            TraceLog.errorWithException("Could not complete scan task", e);
            resultCode = 1;
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (final IOException e) {
                    TraceLog.warnWithException("Could not close socket", e);
                }
            }
        }
        return null;
    }

    public ScanTask(final ScanDevice session,
                     final ScanListener listener, ScanLayout request) {
        this.listener = listener;
        this.session = session;
        this.jobTicket = request;
        // Starting at 1 makes every early return count as a failure unless a later step sets
        // another code.
        this.resultCode = 1;
    }

    /**
     * This returns the value of the asynctask cancelled operation.
     *
     * @return the value of the cancel operation for "this" asynctask
     */
    public boolean cancelScan() {
        session.cancel();
        // cancel(false) does not interrupt the worker thread; doInBackground stops at its next
        // isCancelled check, while session.cancel stops the device side first.
        return super.cancel(false);
    }

    public void stopScan() {
        // Only the device job is cancelled; the task itself is not marked cancelled, so its
        // outcome comes from what the device calls return, delivered through onPostExecute.
        session.cancel();
    }

    private void applySettings(ScanLayout jobTicket) {
        applySetting(jobTicket.getScanSource());
        applySetting(jobTicket.getColorMode());
        applySetting(jobTicket.getOrientation());
        applySetting(jobTicket.getMediaSize());
        applySetting(jobTicket.getResolution());
        applySetting(jobTicket.getDuplex());
    }

    private void applySetting(Section option) {
        final int sectionIndex = option.getIndex();
        // The label is picked by the section's current index, so the stored key always matches the
        // selection that was sent to the device.
        SectionLabel label = option.getLabels().get(sectionIndex);
        // Switches SecurePrefs to its common store before each write, so every setting lands in
        // the same store no matter which store was active before.
        SecurePrefs.useCommonPreferences();
        SecurePrefs.putString(option.getTitle(), label.getKey());
    }

    /**
     * onScanFinished runs on the main thread, but onShortcutCreated is called from doInBackground,
     * so implementations receive it on the worker thread.
     */
    public interface ScanListener {
        void onStarted();

        void onShortcutCreated(int code);

        void onScanFinished(
                final int isSuccessful,
                final ArrayList<Uri> files,
                final int pageSource,
                boolean isOverwrite);
    }

}
