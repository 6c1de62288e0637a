/*
 * onStartCommand starts at most one worker thread, which loops in processQueue, and each pass runs
 * one task through runTask. runTask marks the task as running, hands it to the send, upload or
 * release method that matches its class, and then stores the final status. interruptTask can run
 * on any thread. It reaches the running send through the volatile fields activeSocket and
 * activeSession, which the send methods publish and runTask clears. The worker field and
 * lastStartId are guarded by the service's monitor, so a start command cannot race with the
 * worker's decision to stop.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiDirectTimer;
import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.SSLException;

import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintJobClient;
import app.cloud.datacenter.PrintJobSettings;
import app.cloud.datacenter.PrintServiceSession;
import app.cloud.datacenter.UrlUtils;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.model.PrintSettings;
import app.print.pjl.command.Command;
import app.print.pjl.command.Hold;
import app.print.pjl.command.HoldKey;
import app.print.pjl.command.HoldType;
import app.print.pjl.command.JobName;
import app.print.pjl.command.UelCommand;
import app.print.pjl.command.Username;
import app.print.request.UploadPrintDocument;
import app.print.task.IppServiceDetails;
import app.print.task.PrintReleaseTask;
import app.print.task.PrintTask;
import app.print.task.Task;
import app.print.task.TaskRepository;
import lsp.client.transport.StatusCodeException;

/**
 * Works the task queue: every waiting task (status 1) is run in turn, oldest first. An IPP-direct
 * task is sent to the printer's raw port framed by its PJL job commands, an LSP print task is
 * uploaded to the server, and a release task is released through PrintJobClient. A running task
 * has status 4; it ends with 5 (done) or 3 (failed, error_code 1 for authentication and 3 for a
 * certificate). The extra "INTERRUPT" stops the running task. The service stops itself when no
 * task waits.
 */
public class PrintService extends Service {

    private static final String TAG = "PrintService";

    /**
     * Registered with descendants on the tasks URI from onCreate until onDestroy; its callbacks
     * run on the main thread.
     */
    private JobNotificationObserver notificationObserver;
    /**
     * The single queue thread, or null when none runs; it is read and written only while the
     * service's monitor is held.
     */
    private Thread worker;
    /**
     * Set by interruptTask from any thread and cleared by the worker before each task; runTask
     * checks it so that it leaves the task's status alone.
     */
    private volatile boolean interrupted;
    /**
     * The socket of the running IPP send, published so that interruptTask can close it and make a
     * blocked connect or write fail.
     */
    private volatile Socket activeSocket;
    private volatile PrintServiceSession activeSession;
    /**
     * Passed to stopSelf(int), which stops the service only if no newer start command has arrived
     * since the worker found the queue empty.
     */
    private int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationObserver = new JobNotificationObserver(new Handler(Looper.getMainLooper()), this);
        getContentResolver().registerContentObserver(TasksContract.getTasksUri(this), true, notificationObserver);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(notificationObserver);
        interruptTask();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The interrupt happens before the worker check, so the running task is cut short and the
        // worker goes on to the next waiting task.
        if (intent != null && intent.getBooleanExtra("INTERRUPT", false)) {
            interruptTask();
        }
        // Holding the monitor shared with processQueue means the worker cannot be between finding
        // the queue empty and clearing worker while this check runs.
        synchronized (this) {
            lastStartId = startId;
            // isAlive also covers a worker that ended through an uncaught Error without clearing
            // the field.
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        processQueue();
                    }
                }, TAG);
                worker.start();
            }
        }
        return START_NOT_STICKY;
    }

    /** Stops the task that is being sent, if any. */
    private void interruptTask() {
        // The flag is set first, so that a send which has not yet published its socket sees the
        // flag and gives up.
        interrupted = true;
        try {
            // Each volatile is read once into a local, so a clear in runTask's finally cannot null
            // it between the check and the call.
            Socket socket = activeSocket;
            if (socket != null) {
                socket.close();
            }
            PrintServiceSession session = activeSession;
            if (session != null) {
                session.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void processQueue() {
        while (true) {
            Task next;
            synchronized (this) {
                // The lookup and the empty-queue exit happen under the same lock that
                // onStartCommand takes.
                next = nextTask(this);
                if (next == null) {
                    // Cleared before stopping, so the next start command creates a new worker.
                    worker = null;
                    stopSelf(lastStartId);
                    return;
                }
            }
            // Reset for each task, so an interrupt aimed at the previous task does not cancel this
            // one.
            interrupted = false;
            runTask(this, next);
        }
    }

    private static Task nextTask(Context context) {
        // Only rows with status 1 are read, and the first row returned is run; the list is fetched
        // again on every pass, so changes made meanwhile are seen.
        List<Task> waiting = TaskRepository.getInstance().getTasks(context, "status = ?", new String[] {"1"});
        return waiting.isEmpty() ? null : waiting.get(0);
    }

    private void runTask(Context context, Task task) {
        // Stored as running (4) before any work starts, so the next nextTask call skips this task
        // and observers see the change.
        task.setStatus(4);
        task.setProgress(0);
        TaskRepository.getInstance().updateTask(context, task);
        try {
            if (task instanceof IppServiceDetails) {
                sendIppTask(context, (IppServiceDetails) task);
            } else if (task instanceof PrintTask) {
                uploadPrintTask(context, (PrintTask) task);
            } else if (task instanceof PrintReleaseTask) {
                releaseTask(context, (PrintReleaseTask) task);
            } else {
                throw new IllegalArgumentException("Unsupported task type " + task.getType());
            }
            // An interrupted send can still return normally (sendIppTask does when interrupted
            // before connecting), so success is not recorded in that case.
            if (interrupted) {
                return;
            }
            task.setStatus(5);
            task.setProgress(100);
            task.setCompletionDate(System.currentTimeMillis());
            TaskRepository.getInstance().updateTask(context, task);
        } catch (Exception e) {
            Log.d(TAG, "task " + task.getId() + " failed", e);
            if (interrupted) {
                // the one who interrupted sets the task's status
                return;
            }
            int errorCode = 0;
            // Unauthorized or forbidden replies map to code 1, SSL failures to 3, and anything
            // else to 0; for example, a failed TLS handshake gives status 3 with code 3.
            if (e instanceof StatusCodeException && (((StatusCodeException) e).isUnauthorized() || ((StatusCodeException) e).isForbidden())) {
                errorCode = 1;
            } else if (e instanceof SSLException) {
                errorCode = 3;
            }
            task.setStatus(3);
            task.setErrorCode(errorCode);
            // Some exceptions have no message; toString then gives at least the exception's class
            // name.
            task.setErrorMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            TaskRepository.getInstance().updateTask(context, task);
        } finally {
            // Cleared on every outcome, so a later interruptTask neither closes a finished socket
            // nor cancels a closed session.
            activeSocket = null;
            activeSession = null;
        }
    }

    /** The PJL commands of the job: its settings, then its hold options, name and user. */
    static List<Command> jobCommands(Context context, IppServiceDetails task) {
        // The list from attributesFromAccount is appended to below, so it must be mutable.
        List<Command> commands = PrintJobSettings.attributesFromAccount(context, task);
        String taskId = String.valueOf(task.getId());
        String holdOption = HoldSettingsStore.loadSelectedHoldOption(taskId);
        // A missing or "OFF" option adds no hold commands and no user name; only the job name can
        // still follow.
        if (!TextUtils.isEmpty(holdOption) && !"OFF".equals(holdOption)) {
            // CONFIDENTIAL becomes a private hold keyed by the stored PIN; any other value is sent
            // as the hold mode with a public hold type, for example option "X" gives Hold("X")
            // then HoldType("PUBLIC").
            if ("CONFIDENTIAL".equals(holdOption)) {
                commands.add(new Hold("ON"));
                commands.add(new HoldType("PRIVATE"));
                commands.add(new HoldKey(HoldSettingsStore.loadHoldPin(taskId)));
            } else {
                commands.add(new Hold(holdOption));
                commands.add(new HoldType("PUBLIC"));
            }
            String user = HoldSettingsStore.loadHoldUsername(taskId);
            if (!TextUtils.isEmpty(user)) {
                commands.add(new Username(user));
            }
        }
        if (!TextUtils.isEmpty(task.getTitle())) {
            commands.add(new JobName(task.getTitle()));
        }
        return commands;
    }

    private void sendIppTask(Context context, IppServiceDetails task) throws Exception {
        Provider provider = ProviderManager.getInstance().getProviderById(context, task.getServiceId());
        // A missing provider or a provider of another kind fails the task, because only IPP-direct
        // providers are used here for an address.
        if (!(provider instanceof IppDirectService)) {
            throw new IllegalStateException("No printer for task " + task.getId());
        }
        // The Wi-Fi Direct flag may be null; the timer is started only when the flag is 1 and the
        // timer is not already running.
        if (task.getWifiDirectOn() != null && task.getWifiDirectOn() == 1
                && !WifiDirectTimer.getInstance(context).isTimerRunning()) {
            WifiDirectTimer.getInstance(context).startTimer();
        }
        // The protocol is stripped before the host is taken; the port comes from app settings, not
        // from the provider address.
        String address = UrlUtils.getInstance().stripProtocol(((IppDirectService) provider).getAddress());
        String host = UrlUtils.getInstance().extractHostName(address, false);
        int port = AppSettings.getInstance().getPrinterCapabilitiesDataPort();

        Socket socket = new Socket();
        // Published before connecting, so interruptTask can close the socket during a slow
        // connect.
        activeSocket = socket;
        // Catches an interrupt that arrived before activeSocket was set, which closing the socket
        // would otherwise have missed.
        if (interrupted) {
            socket.close();
            return;
        }
        try {
            socket.connect(new InetSocketAddress(host, port), AppSettings.getInstance().getConnectTimeout());
            OutputStream out = socket.getOutputStream();
            // The stream is laid out as a UEL, the PJL commands, the raw document bytes and a
            // closing UEL.
            new UelCommand().writeTo(out);
            for (Command command : jobCommands(context, task)) {
                command.writeTo(out);
            }
            InputStream in = new FileInputStream(task.getData());
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            new UelCommand().writeTo(out);
            out.flush();
        } finally {
            // Closed on every path, whether the send succeeded or threw.
            socket.close();
        }
    }

    private void uploadPrintTask(Context context, PrintTask task) throws Exception {
        Provider provider = ProviderManager.getInstance().getProviderById(context, task.getServiceId());
        // Published so that interruptTask can cancel the upload.
        PrintServiceSession session = new PrintServiceSession(context, provider);
        activeSession = session;
        try {
            session.setConnectTimeout(AppSettings.getInstance().getConnectTimeout());
            session.setReadTimeout(AppSettings.getInstance().getReadTimeout());
            PrintSettings settings = PrintJobSettings.buildSettings(context, provider, task);
            // The task title is sent as the file name and the stored MIME type as the document
            // type.
            settings.setFilename(task.getTitle());
            settings.setMimeType(task.getMimetype());
            InputStream in = new FileInputStream(task.getData());
            try {
                session.execute(new UploadPrintDocument(in, settings));
            } finally {
                in.close();
            }
        } finally {
            session.close();
        }
    }

    private void releaseTask(Context context, PrintReleaseTask task) throws Exception {
        // The source must be an LSP SaaS provider and the printer an IPP-direct one; any other
        // kind makes the casts below throw, which fails the task.
        Provider source = ProviderManager.getInstance().getProviderById(context, task.getSourceId());
        Provider printer = task.getDestinationId() == null ? null
                : ProviderManager.getInstance().getProviderById(context, task.getDestinationId());
        if (printer == null) {
            // Released to an address typed in or scanned (manual IP, QR code): a printer without a record.
            printer = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
            ((IppDirectService.ServiceEditor) printer.getEditor()).setAddress(task.getDestinationName());
        }
        PrintJobClient client = new PrintJobClient(context, (LspsaasService) source, (IppDirectService) printer);
        try {
            // Quota check, submit and usage report run in this order; a quota other than 1, or a
            // refused submit, fails the task before usage is reported.
            int quota = client.checkQuota(task);
            if (quota != 1) {
                throw new IllegalStateException("quota " + quota);
            }
            if (!client.submitJob(task, (IppDirectService) printer, source.getType())) {
                throw new IllegalStateException("release refused");
            }
            client.reportUsage(task);
        } finally {
            client.close();
        }
    }
}
