package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import app.print.task.Task;
import app.print.task.TaskRepository;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.CertificateUtils;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInPrintServer;

/**
 * Held jobs of a premise server, from the dashboard's Print release card: the login lists the
 * owners, the user's own ready jobs are listed, one is released to a printer address and one deleted;
 * the delegator's row lists the delegator's job, which is released too.
 */
@RunWith(RobolectricTestRunner.class)
public class JobReleaseTest {

    /** Checks the job, taps print and gives the printer's address. */
    private static void releaseToPrinterAddress(JobActivity jobs, String name) {
        // The tap checks the job row by its visible name, and the floating button then opens the
        // printer choice dialog.
        AppHost.tap(jobs, name);
        jobs.findViewById(ViewIds.fab).performClick();
        // The manual IP entry opens a second dialog. The looper is idled so that dialog is showing
        // before it is taken as the latest one.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.layout_manual_ip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog manualIp = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) manualIp.findViewById(ViewIds.et_manual_ip)).setText("127.0.0.1");
        // The positive button sends the release with the typed address, which is what the server
        // later records as the printer.
        manualIp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownersAreListedAfterTheLoginAndTheUsersReadyJobsAreReleasedAndDeletedThenADelegatorsJob() throws Exception {
        try (StandInPrintServer server = new StandInPrintServer("Stand-in Premise LSP", true)) {
            server.addUser("alice", "pw");
            // The test expects a release to take one from the first value, 40, while the second
            // value, 10, stays the same.
            server.setQuota("alice", 40, 10);
            // With this delegation, bob shows up as a second owner row in alice's list.
            server.delegate("bob", "alice");
            // Alice holds three documents and bob one. The returned IDs are used later to match
            // releases and deletions.
            String report = server.hold("alice", "report.pdf", 3, false, "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII));
            String slides = server.hold("alice", "slides.pdf", 2, true, "%PDF-1.4 slides".getBytes(StandardCharsets.US_ASCII));
            String other = server.hold("bob", "other.pdf", 1, false, "%PDF-1.4 other".getBytes(StandardCharsets.US_ASCII));
            String notes = server.hold("alice", "notes.txt", 1, false, "notes".getBytes(StandardCharsets.US_ASCII));
            // Marking notes.txt not ready keeps it off alice's job list, while it still counts
            // among her held jobs.
            server.document(notes).addProperty("documentReady", false);

            AppHost.reachDashboard(false);
            LspsaasService premise = (LspsaasService) ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSP_PREMISE);
            LspsaasService.EditorContract editor = (LspsaasService.EditorContract) premise.getEditor();
            editor.setName("Release server");
            // The server URL becomes the authentication server. The version "2.0" later shows up
            // in the request path /api/2.0/.
            editor.setAuthenticationServer(server.url());
            editor.setCurrentVersion("2.0");
            // All three capabilities are switched on: release gives the release flow, quota the
            // usage report, and delegators the bob row.
            premise.getCapabilities().getEditor().setServerRelease(true);
            premise.getCapabilities().getEditor().setQuota(true);
            premise.getCapabilities().getEditor().setDelegators(true);
            premise.getBinder().getContentUri(RuntimeEnvironment.getApplication());
            // the certificate as the user accepts it in the app's dialog
            CertificateUtils.storeCertificates(RuntimeEnvironment.getApplication(), premise, new X509Certificate[] {server.certificate()});

            // the server on the Print release card asks for a login
            DashboardActivity dashboard = AppHost.start(new android.content.Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
            // The provider shows on the card under its configured name, and tapping it asks for a
            // login.
            AppHost.tap(dashboard, "Release server");
            Dialog login = ShadowDialog.getLatestDialog();
            ((EditText) login.findViewById(ViewIds.etUsernameValue)).setText("alice");
            ((EditText) login.findViewById(ViewIds.etPasswordValue)).setText("pw");
            // OK submits the credentials. Idling lets the login finish and start the owners
            // screen, which AppHost.next then picks up.
            login.findViewById(ViewIds.btnOk).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ServerAndJobActivity owners = AppHost.start(AppHost.next(dashboard).intent);
            // The wait for two rows covers "My jobs" and bob's delegator row.
            AppHost.waitFor(() -> owners.xbSource.jobAdapter.getCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            String listed = AppHost.texts(owners);
            // Each row shows a name followed by a count. Alice's 3 includes the not-ready
            // notes.txt, and bob's 1 is other.pdf.
            assertTrue(listed, listed.contains("  My jobs\n  3\n  bob\n  1\n"));

            AppHost.tap(owners, "My jobs");
            ShadowActivity.IntentForResult opened = AppHost.next(owners);
            // The row hands its owner to the job list through this extra.
            assertEquals("alice", opened.intent.getStringExtra("EXTRA_JOB_OWNER"));
            JobActivity jobs = AppHost.start(opened.intent);
            // Waiting for more than one job and then asserting exactly two shows notes.txt is left
            // out: 3 held minus 1 not ready gives 2.
            AppHost.waitFor(() -> jobs.jobAdapter.getJobCount() > 1);
            assertEquals(Integer.valueOf(2), jobs.jobAdapter.getJobCount());

            releaseToPrinterAddress(jobs, "report.pdf");
            // The quota drop is the sign that the release and its usage report reached the server.
            AppHost.waitFor(() -> server.quota("alice")[0] < 40);

            // The release is posted to a path built from the document ID, with source=mobile.
            assertTrue(server.requests().contains("POST /api/2.0/jobs/mobilePrintRelease/" + report + "/releases?source=mobile"));
            assertEquals(1, server.releases().size());
            StandInPrintServer.Release release = server.releases().get(0);
            assertEquals(report, release.documentId);
            assertEquals("alice", release.releasedBy);
            assertEquals("127.0.0.1", release.printer);
            // the usage report: a release task carries no page count, so it counts one sheet
            assertArrayEquals(new int[] {39, 10}, server.quota("alice"));
            // The release is recorded as one task in the repository.
            List<Task> tasks = TaskRepository.getInstance().getTasks(jobs, null, null);
            assertEquals(1, tasks.size());
            // The task's status must reach 5 within the wait, and the assertion after it confirms
            // the value.
            AppHost.waitFor(() -> Integer.valueOf(5).equals(TaskRepository.getInstance().getTasks(jobs, null, null).get(0).getStatus()));
            assertEquals(Integer.valueOf(5), TaskRepository.getInstance().getTasks(jobs, null, null).get(0).getStatus());

            // pulled to refresh, the released job is gone; the other is checked and deleted
            jobs.jobAdapter.onRefresh();
            // After the refresh only slides.pdf is left, because the server no longer holds
            // report.pdf as ready.
            AppHost.waitFor(() -> Integer.valueOf(1).equals(jobs.jobAdapter.getJobCount()));
            AppHost.tap(jobs, "slides.pdf");
            // The delete icon acts on the checked job and asks for confirmation, which the
            // positive button gives.
            jobs.findViewById(ViewIds.ivDelete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.waitFor(() -> server.document(slides) == null);
            // Only notes.txt remains, since it was never listed and so was never released or
            // deleted.
            assertEquals(Collections.singletonList(notes), server.held("alice"));

            // bob's row lists bob's job from the user's list, and it is released for bob
            AppHost.tap(owners, "bob");
            // bob's row opens a job list whose owner is bob.
            JobActivity bobs = AppHost.start(AppHost.next(owners).intent);
            AppHost.waitFor(() -> bobs.jobAdapter.getJobCount() > 0);
            assertEquals(Integer.valueOf(1), bobs.jobAdapter.getJobCount());
            releaseToPrinterAddress(bobs, "other.pdf");
            AppHost.waitFor(() -> server.releases().size() > 1);
            assertEquals(other, server.releases().get(1).documentId);
            // The release is stored under bob as owner but with alice, the logged-in user, as the
            // releaser.
            assertEquals("bob", server.releases().get(1).owner);
            assertEquals("alice", server.releases().get(1).releasedBy);
        }
    }
}
