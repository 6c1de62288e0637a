package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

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
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Held jobs of a premise server listed on the job screen, and one released to a printer address. */
@RunWith(RobolectricTestRunner.class)
public class JobReleaseTest {

    private static final String DOCS = "{\"_embedded\":{\"printdocs\":["
            + "{\"id\":\"d1\",\"owner\":\"alice\",\"filename\":\"report.pdf\",\"mimeType\":\"application/pdf\",\"numPages\":3},"
            + "{\"id\":\"d2\",\"owner\":\"bob\",\"filename\":\"other.pdf\"},"
            + "{\"id\":\"d3\",\"owner\":\"alice\",\"filename\":\"notes.txt\",\"documentReady\":false}]}}";

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AppHost.runServices();
            Thread.sleep(50);
        }
    }

    @Test
    public void ownReadyJobsAreListedAndTheCheckedOneIsReleasedToTheTypedAddress() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            seen.add(request + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply = request.equals("GET /lsp-sso/users/alice/token") ? "{\"access_token\":\"tok-1\"}"
                    : request.equals("GET /api/2.0/users/alice/printdocs") ? DOCS : "{\"success\":true}";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AppHost.launch();
            LspsaasService premise = (LspsaasService) ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSP_PREMISE);
            LspsaasService.EditorContract editor = (LspsaasService.EditorContract) premise.getEditor();
            editor.setAuthenticationServer("http://127.0.0.1:" + server.getAddress().getPort());
            editor.setCurrentVersion("2.0");
            premise.getCapabilities().getEditor().setServerRelease(true);
            premise.getBinder().getContentUri(RuntimeEnvironment.getApplication());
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
            waitFor(() -> seen.stream().anyMatch(s -> s.startsWith("PUT")));

            String release = seen.stream().filter(s -> s.startsWith("POST")).findFirst().orElse("");
            assertTrue(release, release.startsWith("POST /api/2.0/jobs/mobilePrintRelease/d1/releases "));
            assertTrue(release, release.contains("printerIpAddress=127.0.0.1"));
            List<Task> tasks = TaskRepository.getInstance().getTasks(jobs, null, null);
            assertEquals(1, tasks.size());
            waitFor(() -> Integer.valueOf(5).equals(TaskRepository.getInstance().getTasks(jobs, null, null).get(0).getStatus()));
            assertEquals(Integer.valueOf(5), TaskRepository.getInstance().getTasks(jobs, null, null).get(0).getStatus());
        } finally {
            server.stop(0);
        }
    }
}
