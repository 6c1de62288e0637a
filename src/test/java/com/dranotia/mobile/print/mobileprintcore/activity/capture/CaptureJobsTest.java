package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.DefaultPrinter;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintuilib.component.CompIconImageText;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import standin.StandInPrinter;

/** The dashboard's capture tiles: a gallery image saved as a PDF document, and a network scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobsTest {

    /** Launcher, EULA and setup, then a tap on the capture tile with the given label. */
    private static Activity tapCaptureTile(int label) throws Exception {
        Activity dashboard = AppHost.reachDashboard(false);
        CompIconImageText tile = find(dashboard.findViewById(ViewIds.frag_capture_container), label);
        tile.onClick(tile);
        idle();
        return dashboard;
    }

    private static CompIconImageText find(View view, int label) {
        if (view instanceof CompIconImageText && ((CompIconImageText) view).getCompId() == label) {
            return (CompIconImageText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompIconImageText found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static ShadowActivity.IntentForResult awaitStart(Activity from) throws InterruptedException {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle();
            started = AppHost.next(from);
        }
        return started;
    }

    /** Waits for the imaging step that the bound activity starts, runs it and hands its result back. */
    private static void runImagingStep(Activity host) throws Exception {
        ShadowActivity.IntentForResult started = awaitStart(host);
        Activity step = AppHost.start(started.intent);
        for (int i = 0; i < 500 && !step.isFinishing(); i++) {
            idle();
        }
        AppHost.returnResult(step, started, host);
    }

    private static File jpeg(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void galleryImageIsSavedAsPdf() throws Exception {
        // a device's shared storage, mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        Activity dashboard = tapCaptureTile(StringIds.label_photos);
        ShadowActivity.IntentForResult pick = AppHost.next(dashboard);
        assertEquals(600, pick.requestCode);
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg("photo.jpg"))));
        idle();

        CapturePreviewDocActivity doc = AppHost.start(AppHost.next(dashboard).intent);
        runImagingStep(doc);
        for (int i = 0; i < 500 && doc.document.getPages().isEmpty(); i++) {
            idle();
        }
        assertEquals(1, doc.document.getPages().size());

        assertTrue(shadowOf(doc).clickMenuItem(ViewIds.preview_save));
        runImagingStep(doc);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Scan.pdf");
        for (int i = 0; i < 500 && !saved.exists(); i++) {
            idle();
        }
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));
    }

    @Test
    public void scanFromTheDefaultMfpOpensTheDocument() throws Exception {
        byte[] page = Files.readAllBytes(jpeg("page.jpg").toPath());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (StandInPrinter mfp = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431 MFP")
                .color(true).scanner(17, 150, 300, page))) {
            android.content.Context app = RuntimeEnvironment.getApplication();
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setInetAddress(loopback);
            shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            IppDirectService printer = (IppDirectService) ProviderManager.getInstance()
                    .createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
            IppDirectService.ServiceEditor editor = (IppDirectService.ServiceEditor) printer.getEditor();
            editor.setName("MFP");
            editor.setProductName(AppVersionInfo.getProductName(app) + " MFP");
            editor.setAddress(mfp.url());
            editor.setMfp(true);
            editor.setFamily(4);
            Provider stored = ProviderManager.getInstance().getProviderByUri(app, printer.getBinder().getContentUri(app));
            DefaultPrinter.setDefaultPrinter(app, stored, true);

            Activity dashboard = tapCaptureTile(StringIds.label_scan);
            // created, then shown once the scanner's settings are in (Robolectric's spinner
            // reports the selection at once, Android's on layout)
            ActivityController<CapturePrinterActivity> controller = Robolectric.buildActivity(
                    CapturePrinterActivity.class, AppHost.next(dashboard).intent).create();
            CapturePrinterActivity capture = controller.get();
            for (int i = 0; i < 500 && capture.imageTask != null; i++) {
                idle();
            }
            controller.start().resume().visible();
            assertEquals(View.VISIBLE, capture.findViewById(ViewIds.scan_settings).getVisibility());

            capture.findViewById(ViewIds.scan_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent preview = awaitStart(capture).intent;
            assertEquals(CapturePreviewDocActivity.class.getName(), preview.getComponent().getClassName());
            ArrayList<Uri> pages = preview.getParcelableArrayListExtra(CapturePreviewDocActivity.EXTRA_URIS);
            assertEquals(1, pages.size());
            assertArrayEquals(page, Files.readAllBytes(new File(pages.get(0).getPath()).toPath()));
        }
    }
}
