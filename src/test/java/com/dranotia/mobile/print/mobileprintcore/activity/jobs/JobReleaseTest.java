package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import app.cloud.datacenter.PrintServiceSession;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import app.print.task.Task;
import app.print.task.TaskRepository;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.CertificateUtils;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInPrintServer;

/** Held jobs of a premise server listed on the job screen, and one released to a printer address. */
@RunWith(RobolectricTestRunner.class)
public class JobReleaseTest {

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AppHost.runServices();
            Thread.sleep(50);
        }
    }

    @Test
    public void ownReadyJobsAreListedAndTheCheckedOneIsReleasedToTheTypedAddress() throws Exception {
        try (StandInPrintServer server = new StandInPrintServer("Stand-in Premise LSP", true)) {
            server.addUser("alice", "pw");
            server.setQuota("alice", 40, 10);
            String report = server.hold("alice", "report.pdf", 3, false, "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII));
            server.hold("bob", "other.pdf", 1, false, "%PDF-1.4 other".getBytes(StandardCharsets.US_ASCII));
            String notes = server.hold("alice", "notes.txt", 1, false, "notes".getBytes(StandardCharsets.US_ASCII));
            server.document(notes).addProperty("documentReady", false);

            AppHost.launch();
            LspsaasService premise = (LspsaasService) ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSP_PREMISE);
            LspsaasService.EditorContract editor = (LspsaasService.EditorContract) premise.getEditor();
            editor.setAuthenticationServer(server.url());
            editor.setCurrentVersion("2.0");
            premise.getCapabilities().getEditor().setServerRelease(true);
            premise.getCapabilities().getEditor().setQuota(true);
            premise.getBinder().getContentUri(RuntimeEnvironment.getApplication());
            // the certificate as the user accepts it in the app's dialog
            CertificateUtils.storeCertificates(RuntimeEnvironment.getApplication(), premise, new X509Certificate[] {server.certificate()});
            new PrintServiceSession(RuntimeEnvironment.getApplication(), premise).login("alice", "pw");

            Intent open = new Intent(RuntimeEnvironment.getApplication(), JobActivity.class);
            open.putExtra("EXTRA_JOB_OWNER", "alice");
            open.putExtra("SERVER_ID", premise.getId());
            JobActivity jobs = AppHost.start(open);
            waitFor(() -> jobs.jobAdapter.getJobCount() > 0);
            assertEquals(Integer.valueOf(1), jobs.jobAdapter.getJobCount());

            jobs.jobAdapter.setAllChecked(true);
            jobs.findViewById(ViewIds.fab).performClick();
            ShadowDialog.getLatestDialog().findViewById(ViewIds.layout_manual_ip).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog manualIp = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) manualIp.findViewById(ViewIds.et_manual_ip)).setText("127.0.0.1");
            manualIp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> server.quota("alice")[0] < 40);

            assertTrue(server.requests().contains("POST /api/2.0/jobs/mobilePrintRelease/" + report + "/releases?source=mobile"));
            assertEquals(1, server.releases().size());
            StandInPrintServer.Release release = server.releases().get(0);
            assertEquals(report, release.documentId);
            assertEquals("alice", release.releasedBy);
            assertEquals("127.0.0.1", release.printer);
            assertEquals(Collections.singletonList(notes), server.held("alice"));
            // the usage report: a release task carries no page count, so it counts one sheet
            assertArrayEquals(new int[] {39, 10}, server.quota("alice"));
            List<Task> tasks = TaskRepository.getInstance().getTasks(jobs, null, null);
            assertEquals(1, tasks.size());
            waitFor(() -> Integer.valueOf(5).equals(TaskRepository.getInstance().getTasks(jobs, null, null).get(0).getStatus()));
            assertEquals(Integer.valueOf(5), TaskRepository.getInstance().getTasks(jobs, null, null).get(0).getStatus());
        }
    }
}
