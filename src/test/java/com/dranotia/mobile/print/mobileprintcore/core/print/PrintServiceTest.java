package com.dranotia.mobile.print.mobileprintcore.core.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.task.IppServiceDetails;
import app.print.task.Task;
import app.print.task.TaskRepository;
import app.secure.prefs.SecurePrefs;
import standin.StandInPrinter;

/** PrintService sends a queued IPP-direct task to the printer's raw port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PrintServiceTest {

    /**
     * The escape sequence the job must start and end with.
     */
    private static final String UEL = "\033%-12345X";

    /** Adds a printer at 127.0.0.1 on the given raw port and queues one IPP task with a document. */
    private static int queueTask(Context context, int port) throws Exception {
        // SecurePrefs is switched to the settings preferences before the port value is put.
        SecurePrefs.useSettingsPreferences();
        // The raw port comes from this setting, while the printer's address is set on the provider
        // below.
        SecurePrefs.putString("printer-capabilities-data-port", String.valueOf(port));
        IppDirectService service = (IppDirectService) ProviderManager.getInstance()
                .createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
        ((IppDirectService.ServiceEditor) service.getEditor()).setAddress("127.0.0.1");
        service.getEditor().setName("Test printer");
        // The returned URI is not used; only the call's effect on the provider matters here.
        service.getBinder().getContentUri(context);

        IppServiceDetails task = new IppServiceDetails();
        task.setServiceId((int) service.getId());
        task.setTitle("report.pdf");
        task.setMimetype("application/pdf");
        task.setStatus(1);
        task.setProgress(-1);
        // The copy count and the title reappear in the job as SET COPIES=2 and
        // JOBNAME="report.pdf".
        task.setCopies(2);
        task.setCollation(0);
        task.setColor(0);
        task.setNup(1);
        task.setDuplex("one-sided");
        task.setAccountingOn(0);
        task.setPaperSource("TRAY1");
        task.setPaperSize("LETTER");
        task.setStaple("OFF");
        task.setHolePunch("OFF");
        task.setOutputBin("");
        task.setOrientation("PORTRAIT");
        task.setWifiDirectOn(0);
        // insertTask returns the new row's URI, and its last path segment is the task id.
        int taskId = Integer.parseInt(TaskRepository.getInstance().insertTask(context, task).getLastPathSegment());
        // the document goes where the provider keeps it, as CopyTask puts it there
        try (OutputStream document = new FileOutputStream(TaskRepository.getInstance().getTask(context, taskId).getData())) {
            // ISO-8859-1 keeps one byte per character, so the job's bytes can later be compared as
            // text.
            document.write("%PDF-1.4 document body".getBytes(StandardCharsets.ISO_8859_1));
        }
        return taskId;
    }

    /** Starts the service and waits until the task is done or failed. */
    private static Task runQueue(Context context, int taskId) throws Exception {
        // The service is started with flags 0 and start id 1. Its outcome is read back from the
        // repository, which is why the loop below polls.
        Robolectric.buildService(PrintService.class, new Intent(context, PrintService.class))
                .create().startCommand(0, 1);
        Task task = null;
        // Up to 200 polls 50 ms apart, about 10 s. On timeout the last task read is returned
        // whatever its status, and the caller's assertions report it.
        for (int i = 0; i < 200; i++) {
            task = TaskRepository.getInstance().getTask(context, taskId);
            if (task.getStatus() == 5 || task.getStatus() == 3) {
                break;
            }
            Thread.sleep(50);
        }
        return task;
    }

    @Test
    public void queuedIppTaskIsSentWithItsPjlJobCommands() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description()
                .makeAndModel("Dranotia MX431").formats("application/pdf").trays("TRAY1").paperSizes("LETTER"))) {
            Task done = runQueue(context, queueTask(context, printer.rawPort()));
            // awaitJobs waits up to 5000 ms for one job. An empty list leaves job null, so the
            // first assertion fails with the task's status and error in its message.
            List<StandInPrinter.Job> jobs = printer.awaitJobs(1, 5000);

            String job = jobs.isEmpty() ? null : new String(jobs.get(0).bytes(), StandardCharsets.ISO_8859_1);
            assertTrue("status " + done.getStatus() + " " + done.getErrorMessage() + ": " + job,
                    job != null && job.startsWith(UEL + "@PJL"));
            assertTrue(job, job.contains("@PJL SET COPIES=2"));
            assertTrue(job, job.contains("@PJL SET JOBNAME=\"report.pdf\""));
            // The document bytes follow the PJL header unchanged, and the job closes with the same
            // escape sequence.
            assertTrue(job, job.endsWith("%PDF-1.4 document body" + UEL));
            // The job's document, with its PJL wrapping removed, must equal the bytes written to
            // the file.
            assertEquals("%PDF-1.4 document body", new String(jobs.get(0).document(), StandardCharsets.ISO_8859_1));
            assertEquals(1, jobs.size());
            assertEquals(5, (int) done.getStatus());
        }
    }

    @Test
    public void unreachablePrinterFailsTheTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int closedPort;
        // Binding port 0 on loopback gets a free port, and closing the socket at once leaves
        // nothing listening there, so the connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Task failed = runQueue(context, queueTask(context, closedPort));
        assertEquals(3, (int) failed.getStatus());
        // Failure shows as status 3 with error code 0 and a non-empty message.
        assertEquals(0, (int) failed.getErrorCode());
        assertTrue(failed.getErrorMessage().length() > 0);
    }
}
