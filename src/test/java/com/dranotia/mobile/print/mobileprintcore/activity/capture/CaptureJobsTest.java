package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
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

/**
 * The dashboard's capture tiles: a gallery image cropped, cleaned and saved as a PDF document, and
 * network scans, the second with the settings chosen for the first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobsTest {

    /** A tap on the dashboard's capture tile with the given label. */
    private static Activity tapCaptureTile(Activity dashboard, int label) throws Exception {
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

    static void idle() throws InterruptedException {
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
    static void runImagingStep(Activity host) throws Exception {
        runImagingStep(host, awaitStart(host));
    }

    private static void runImagingStep(Activity host, ShadowActivity.IntentForResult started) throws Exception {
        Activity step = AppHost.start(started.intent);
        for (int i = 0; i < 500 && !step.isFinishing(); i++) {
            idle();
        }
        AppHost.returnResult(step, started, host);
    }

    static File jpeg(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * A photo of a page: a 240x320 page (dark border, light paper of the given grey, one bar of
     * text) lying on a mid-grey table in a 320x400 picture, its edges at 0.125/0.875 and 0.1/0.9.
     */
    static File photoOfPage(int paper) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF7F7F7F);
        Paint paint = new Paint();
        paint.setColor(0xFF101010);
        canvas.drawRect(40, 40, 280, 360, paint);
        paint.setColor(0xFF000000 | paper * 0x010101);
        canvas.drawRect(52, 52, 268, 348, paint);
        paint.setColor(0xFF202020);
        canvas.drawRect(70, 80, 250, 96, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Photos tile: the picked images become a document, a page each. */
    static CapturePreviewDocActivity documentOf(File... images) throws Exception {
        Activity dashboard = tapCaptureTile(AppHost.reachDashboard(false), StringIds.label_photos);
        ShadowActivity.IntentForResult pick = AppHost.next(dashboard);
        assertEquals(600, pick.requestCode);
        Intent picked = new Intent().setData(Uri.fromFile(images[0]));
        if (images.length > 1) {
            picked.setClipData(ClipData.newRawUri("photos", Uri.fromFile(images[0])));
            for (int i = 1; i < images.length; i++) {
                picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(images[i])));
            }
        }
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        idle();

        CapturePreviewDocActivity doc = AppHost.start(AppHost.next(dashboard).intent);
        // an imaging step a page
        for (int i = 0; i < 500 && doc.document.getPages().size() < images.length; i++) {
            idle();
            ShadowActivity.IntentForResult started = AppHost.next(doc);
            if (started != null) {
                runImagingStep(doc, started);
            }
        }
        assertEquals(images.length, doc.document.getPages().size());
        return doc;
    }

    /** The page screen of the document's first page, opened through its thumbnail. */
    private static CapturePreviewPageActivity pageScreen(File image) throws Exception {
        CapturePreviewDocActivity doc = documentOf(image);
        RecyclerView pages = doc.findViewById(ViewIds.preview_images);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.thumbnail).performClick();
        return AppHost.start(awaitStart(doc).intent);
    }

    /** The crop screen's "loading" dialog closes once auto-crop has found its quad, then it is drawn. */
    private static void awaitCropQuad(Activity crop) throws Exception {
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            idle();
        }
        AppHost.savePicture(crop, "target/crop-screen.png");
    }

    /**
     * Drags the quad's top-left corner, on the page's corner at (40,40) of the 320x400 photo, to
     * the screen's top-left: down on the corner where the shown image has it, a first short move
     * (which takes the corner nearest to the finger), then on to the top-left, up.
     */
    private static void dragPageCornerToTopLeft(Activity crop) throws Exception {
        ImageView image = crop.findViewById(ViewIds.cropImageView);
        // the page image is on screen, under the quad
        assertTrue(image.isShown());
        float[] corner = {0.125f * image.getDrawable().getIntrinsicWidth(), 0.1f * image.getDrawable().getIntrinsicHeight()};
        image.getImageMatrix().mapPoints(corner);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        float[][] path = {{at[0] + corner[0], at[1] + corner[1]}, {at[0] + corner[0] - 4, at[1] + corner[1] - 4}, {at[0] + 1, at[1] + 1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float[] point = path[Math.min(i, path.length - 1)];
            crop.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], point[0], point[1], 0));
        }
        idle();
    }

    /** Taps an edit on the page screen and runs the imaging step it starts; the page's image after. */
    private static Bitmap edit(CapturePreviewPageActivity screen, int action, boolean fourCorners) throws Exception {
        screen.findViewById(action).performClick();
        ShadowActivity.IntentForResult started = awaitStart(screen);
        Activity step = AppHost.start(started.intent);
        if (fourCorners) {
            awaitCropQuad(step);
            step.findViewById(ViewIds.toggle_crop_mode).performClick();
            awaitCropQuad(step);
            dragPageCornerToTopLeft(step);
        }
        if (action == ViewIds.crop) {
            awaitCropQuad(step);
            step.findViewById(ViewIds.crop_finish).performClick();
        }
        for (int i = 0; i < 500 && !step.isFinishing(); i++) {
            idle();
        }
        AppHost.returnResult(step, started, screen);
        for (int i = 0; i < 500 && !screen.page.isSelected(); i++) {
            idle();
        }
        return BitmapFactory.decodeFile(screen.page.getUri().getPath());
    }

    @Test
    public void autoCropCutsThePageFromItsBackground() throws Exception {
        Bitmap page = edit(pageScreen(photoOfPage(0xFF)), ViewIds.crop, false);
        // the quad found lies on the page's border: the page, border included, and no table
        assertEquals(240, page.getWidth(), 3);
        assertEquals(320, page.getHeight(), 3);
        assertEquals(0x10, page.getPixel(3, 3) & 0xFF, 12);
        assertEquals(0x10, page.getPixel(page.getWidth() - 4, page.getHeight() - 4) & 0xFF, 12);
    }

    @Test
    public void fourCornerCropGivesThePageTheQuadsSize() throws Exception {
        // the quad found on the page's border, its top-left corner dragged to the photo's
        Bitmap page = edit(pageScreen(photoOfPage(0xFF)), ViewIds.crop, true);
        assertEquals(280, page.getWidth(), 3);
        assertEquals(360, page.getHeight(), 3);
    }

    @Test
    public void cleanWhitensThePaper() throws Exception {
        CapturePreviewPageActivity screen = pageScreen(photoOfPage(0xC0));
        Bitmap before = BitmapFactory.decodeFile(screen.page.getUri().getPath());
        Bitmap after = edit(screen, ViewIds.clean, false);
        assertEquals(0.5f, screen.findViewById(ViewIds.clean).getAlpha(), 0f);
        assertEquals(0xC0, before.getPixel(160, 250) & 0xFF, 4);
        assertTrue(Integer.toHexString(after.getPixel(160, 250)), (after.getPixel(160, 250) & 0xFF) > 0xE0);
    }

    @Test
    public void galleryImageIsSavedAsPdf() throws Exception {
        // a device's shared storage, mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        CapturePreviewDocActivity doc = documentOf(jpeg("photo.jpg"));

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

    /** Launcher, EULA and setup, then the stand-in MFP, on this Wi-Fi, as the default printer. */
    private static Activity dashboardWithDefaultMfp(StandInPrinter mfp) throws Exception {
        // the app's secure store is its own once it has started
        Activity dashboard = AppHost.reachDashboard(false);
        defaultMfp(mfp.url());
        return dashboard;
    }

    /** An MFP (PDF and JPEG) at the address, on this Wi-Fi, as the started app's default printer. */
    static void defaultMfp(String address) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        IppDirectService printer = (IppDirectService) ProviderManager.getInstance()
                .createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
        IppDirectService.ServiceEditor editor = (IppDirectService.ServiceEditor) printer.getEditor();
        editor.setName("MFP");
        editor.setProductName(AppVersionInfo.getProductName(app) + " MFP");
        editor.setAddress(address);
        editor.setMfp(true);
        editor.setFamily(4);
        printer.getCapabilities().getEditor().setDocumentFormatSupport("application/pdf,image/jpeg");
        printer.getBinder().getContentUri(app);
        DefaultPrinter.setDefaultPrinter(app, printer, true);
    }

    /** The scan tile's screen, shown once the scanner's settings are in. */
    private static CapturePrinterActivity scanScreen(Activity dashboard) throws Exception {
        tapCaptureTile(dashboard, StringIds.label_scan);
        // created, then shown (Robolectric's spinner reports the selection at once, Android's on
        // layout)
        ActivityController<CapturePrinterActivity> controller = Robolectric.buildActivity(
                CapturePrinterActivity.class, AppHost.next(dashboard).intent).create();
        CapturePrinterActivity capture = controller.get();
        for (int i = 0; i < 500 && capture.imageTask != null; i++) {
            idle();
        }
        controller.start().resume().visible();
        assertEquals(View.VISIBLE, capture.findViewById(ViewIds.scan_settings).getVisibility());
        return capture;
    }

    /** Scan, confirmed: the document screen that the scan starts. */
    private static Intent scan(CapturePrinterActivity capture) throws Exception {
        capture.findViewById(ViewIds.scan_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent preview = awaitStart(capture).intent;
        assertEquals(CapturePreviewDocActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    private static int selected(Activity screen, int spinner) {
        return ((Spinner) screen.findViewById(spinner)).getSelectedItemPosition();
    }

    @Test
    public void secondScanStartsWithTheSettingsChosenBefore() throws Exception {
        try (StandInPrinter mfp = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431 MFP")
                .color(true).scanner(17, 150, 300, Files.readAllBytes(jpeg("page.jpg").toPath())))) {
            Activity dashboard = dashboardWithDefaultMfp(mfp);
            CapturePrinterActivity first = scanScreen(dashboard);
            // colour, greyscale, black and white; 150, 200, 300 dpi; the other orientation
            ((Spinner) first.findViewById(ViewIds.color_type_spinner)).setSelection(2);
            ((Spinner) first.findViewById(ViewIds.resolution_spinner)).setSelection(2);
            int orientation = 1 - selected(first, ViewIds.orientation_spinner);
            ((Spinner) first.findViewById(ViewIds.orientation_spinner)).setSelection(orientation);
            scan(first);

            CapturePrinterActivity second = scanScreen(dashboard);
            // black and white is scanned, and kept, as greyscale
            assertEquals(1, selected(second, ViewIds.color_type_spinner));
            assertEquals(2, selected(second, ViewIds.resolution_spinner));
            assertEquals(orientation, selected(second, ViewIds.orientation_spinner));
        }
    }

    @Test
    public void scanFromTheDefaultMfpOpensTheDocument() throws Exception {
        byte[] page = Files.readAllBytes(jpeg("page.jpg").toPath());
        try (StandInPrinter mfp = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431 MFP")
                .color(true).scanner(17, 150, 300, page))) {
            Intent preview = scan(scanScreen(dashboardWithDefaultMfp(mfp)));
            ArrayList<Uri> pages = preview.getParcelableArrayListExtra(CapturePreviewDocActivity.EXTRA_URIS);
            assertEquals(1, pages.size());
            assertArrayEquals(page, Files.readAllBytes(new File(pages.get(0).getPath()).toPath()));
        }
    }
}
