/*
 * Sends jobs from each direct-print entry point to a local IPP printer and checks what it
 * received: the PJL header lines, the PDF page count and page box, the PWG raster headers, and the
 * drawn pixels of captured web pages and clipboard text. printer() starts a colour duplex
 * StandInPrinter, saves it as the default IPP direct provider and sets the preferences that skip
 * first-run screens. Each entry point then reaches DirectPrintActivity, through InitActivity with
 * viaInit, a dashboard tile with tapTile, or a capture screen with captured, and AppHost.print
 * sends the job and returns it. pdfPages and darkPixels inspect the job's document, and the @After
 * method waits for the print service's worker thread so it doesn't pick up the next test's tasks.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.newlmp.NewLMPPromotionActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.cloud.datacenter.DefaultPrinter;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import standin.StandInPrinter;

/**
 * Direct print from each of its starts (a share, VIEW, the dashboard's Photos, Camera, Web and
 * Clipboard tiles) to the default printer's raw port, and to a printer that takes PWG raster only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectPrintJobsTest {

    private static final String UEL = "\033%-12345X";

    /**
     * The Robolectric application, used as the context for files, preferences and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The print service's worker goes on after the printer has the job (it marks the task done,
     * then looks for the next one); the next test starts once it has stopped, so that it doesn't
     * work on that test's tasks.
     */
    @After
    public void printServiceStopped() throws Exception {
        // Polls up to 200 times, 50 ms apart, so for about ten seconds at most, until no thread
        // named PrintService is alive; if one still is after that, the next test starts anyway.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "PrintService".equals(t.getName())); i++) {
            Thread.sleep(50);
        }
    }

    /** A colour duplex printer with two trays, the app pointed at it and made its default printer. */
    private StandInPrinter printer(String... formats) throws Exception {
        // Two paper sizes, two trays and duplex give the print screen's choices something to
        // offer; formats lists what the printer accepts, which decides between PDF and PWG raster
        // in the tests.
        StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                .formats(formats).color(true).duplex(true).trays("TRAY1", "MPFEEDER").paperSizes("A4", "LETTER"));
        AppHost.usePrinter(printer);
        // Reloads the preferences before writing, then marks the licence and promotion screens as
        // already handled so the start flows reach the print screen.
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("IS_EULA_ACCEPTED", true);
        SecurePrefs.putBoolean("IS_EULA_FROM_CONFIG", true);
        SecurePrefs.putBoolean(NewLMPPromotionActivity.PROMO_SHOWN_KEY, true);

        IppDirectService service = (IppDirectService) ProviderManager.getInstance()
                .createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
        ((IppDirectService.ServiceEditor) service.getEditor()).setAddress("http://" + printer.address() + "/");
        service.getEditor().setName("Test printer");
        ((IppDirectService.ServiceEditor) service.getEditor()).setProductName("Dranotia MX431");
        // The provider's stored format support is the same list joined with commas, for example
        // application/pdf,image/jpeg.
        service.getCapabilities().getEditor().setDocumentFormatSupport(String.join(",", formats));
        service.getBinder().getContentUri(app);
        // Made the default so the entry points that use the default printer reach this one.
        DefaultPrinter.setDefaultPrinter(app, service, true);
        return printer;
    }

    private File photo(String name) throws Exception {
        // Writes a 400 by 300 solid blue JPEG at quality 90 into the app's external files folder,
        // which the tests' file URIs point at.
        File photo = new File(app.getExternalFilesDir(null), name);
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    private File twoPagePdf(String name) throws Exception {
        // Two blank Letter pages, so a full print of the file counts two pages.
        File pdf = new File(app.getExternalFilesDir(null), name);
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.LETTER));
            doc.addPage(new PDPage(PDRectangle.LETTER));
            doc.save(pdf);
        }
        return pdf;
    }

    /** The start intent through InitActivity to the print screen. */
    private Activity viaInit(Intent start) throws Exception {
        // setClass keeps the intent's action, data and extras but sends it to InitActivity; the
        // activity Init starts next is started and returned as the print screen.
        Activity init = AppHost.start(start.setClass(app, InitActivity.class));
        return AppHost.start(shadowOf(init).getNextStartedActivity());
    }

    /** Taps the dashboard tile with the label; returns what the tile started for a result. */
    private ShadowActivity.IntentForResult tapTile(Activity dashboard, String label) {
        AppHost.tap(dashboard, label);
        return AppHost.next(dashboard);
    }

    private static void choose(Spinner spinner, String text) {
        // Selects the first item whose text contains the given text, so 2 picks the first entry
        // containing that digit; if nothing matches, the test fails.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).contains(text)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** Lets the screen capture its page until it starts the print screen, which is returned. */
    private Activity captured(Activity screen) throws Exception {
        // Tries for up to 300 rounds, each 100 ms of looper time and 30 ms of real time, skipping
        // other started activities until one is DirectPrintActivity.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && DirectPrintActivity.class.getName().equals(next.getComponent().getClassName())) {
                return AppHost.start(next);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        throw new AssertionError("the print screen was not started");
    }

    /** Types the address into the web screen's address bar and goes there. */
    private static void go(Activity web, String url) {
        TextView address = web.findViewById(ViewIds.editAddress);
        address.setText(url);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the web screen's overflow menu and taps the item. */
    private void tapInMenu(Activity web, int item) {
        web.findViewById(ViewIds.buttonOverflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu items live in the latest popup window, not in the activity's view tree.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dark pixels of the first page's image: the text drawn on it. */
    private static int darkPixels(StandInPrinter.Job job) throws Exception {
        // Loads the job's document as a PDF and takes the first image resource of page 0.
        try (PDDocument doc = PDDocument.load(job.document())) {
            PDResources resources = doc.getPage(0).getResources();
            BufferedImage image = ((PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next())).getImage();
            int dark = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // A pixel counts as dark when its low byte, the blue channel of the ARGB
                    // value, is under 100: white 0xFFFFFFFF gives 255 and is skipped, black gives
                    // 0 and counts.
                    dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                }
            }
            return dark;
        }
    }

    private static int pdfPages(StandInPrinter.Job job) {
        // ISO-8859-1 maps each byte to one character, so binary PDF content survives the
        // conversion unchanged.
        String document = new String(job.document(), StandardCharsets.ISO_8859_1);
        // The document must be a complete PDF, ending in %%EOF and a newline.
        assertTrue(document, document.startsWith("%PDF-") && document.endsWith("%%EOF\n"));
        // Counts /Type /Page entries; the lookahead keeps /Pages, the page tree node, out of the
        // count.
        Matcher page = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(document);
        int pages = 0;
        while (page.find()) {
            pages++;
        }
        return pages;
    }

    /**
     * Changes copies, colour, duplex, tray, pages per side and orientation, and checks each one in
     * the PJL header.
     */
    @Test
    public void sharedPhotoPrintsWithTheOptionsChosen() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo("holiday.jpg")));
            Activity directPrint = viaInit(share);
            AppHost.pass(directPrint, 60);
            // two copies in black on both sides (long edge) from tray 1, then 2 pages a side in landscape
            directPrint.findViewById(ViewIds.ivPositive).performClick();
            directPrint.findViewById(ViewIds.swColor).performClick();
            choose(directPrint.findViewById(ViewIds.spTwoSided), "long edge");
            ((Spinner) directPrint.findViewById(ViewIds.spPaperTray)).setSelection(1); // after "use printer settings"
            AppHost.pass(directPrint, 10);
            // More options opens a second screen for a result, whose choices come back when it is
            // closed.
            directPrint.findViewById(ViewIds.buttonMoreOptions).performClick();
            ShadowActivity.IntentForResult started = AppHost.next(directPrint);
            Activity more = AppHost.start(started.intent);
            choose(more.findViewById(ViewIds.spPagesPerSide), "2");
            choose(more.findViewById(ViewIds.spOrientation), "Landscape");
            shadowOf(Looper.getMainLooper()).idle();
            more.onBackPressed();
            // Delivers the options screen's result to the print screen against its request.
            AppHost.returnResult(more, started, directPrint);
            StandInPrinter.Job job = AppHost.print(directPrint, printer);

            // The job starts with the UEL sequence followed directly by PJL SET lines, ahead of
            // the document.
            assertTrue(new String(job.bytes(), StandardCharsets.ISO_8859_1).startsWith(UEL + "@PJL SET "));
            // JOBNAME carries a .pdf name although a JPEG was shared, and PAPER=A4 is expected
            // though no paper size was chosen.
            assertTrue(job.pjlLines().toString(), job.pjlLines().containsAll(List.of("@PJL SET COPIES=2",
                    "@PJL SET LCOLORMODEL=BLACK", "@PJL SET DUPLEX=ON", "@PJL SET BINDING=LONGEDGE",
                    "@PJL SET LPAPERSOURCE=TRAY1", "@PJL SET PAPER=A4", "@PJL SET LMULTIPAGEPRINT=2UP",
                    "@PJL SET LMULTIPAGEVIEW=LONGEDGE", "@PJL SET JOBNAME=\"holiday.pdf\"")));
            // One photo on 2-up still makes a single PDF page.
            assertEquals(1, pdfPages(job));
            // The page box is checked by its exact text, so any change in how the size is written
            // breaks this assertion.
            assertTrue(new String(job.document(), StandardCharsets.ISO_8859_1).contains("/MediaBox [0 0 595.44 841.68]"));
        }
    }

    /**
     * Prints two photos one after another and checks the dashboard's pending and history lists
     * after each one.
     */
    @Test
    public void jobsTabShowsEachDirectPrintPendingWhileItWaitsThenEveryOneInHistory() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            Activity dashboard = AppHost.start(new Intent(app, DashboardActivity.class));
            dashboard.findViewById(ViewIds.job_status).performClick();
            String[] names = {"holiday", "garden"};
            // n runs from 1, so after the nth photo the history must hold n jobs.
            for (int n = 1; n <= names.length; n++) {
                Activity directPrint = viaInit(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo(names[n - 1] + ".jpg"))));
                AppHost.pass(directPrint, 60);
                directPrint.findViewById(ViewIds.fabPrint).performClick();
                AppHost.pass(directPrint, 60);
                ListView pending = dashboard.findViewById(ViewIds.lv_pending_jobs);
                ListView history = dashboard.findViewById(ViewIds.lv_jobs_history);
                // Exactly one job is pending while the print service has not yet been run.
                assertEquals(1, pending.getAdapter().getCount());
                assertTrue(AppHost.texts(dashboard), AppHost.texts(dashboard).contains("  " + names[n - 1] + ".pdf\n  Test printer\n  Waiting\n"));

                // The job reaches the printer only once the app's services run; awaitJobs then
                // waits up to 30 seconds for n jobs.
                AppHost.runServices();
                assertEquals(n, printer.awaitJobs(n, 30000).size());
                // Passes the dashboard up to 100 times until the history has caught up and nothing
                // is pending.
                for (int i = 0; i < 100 && (history.getAdapter().getCount() < n || pending.getAdapter().getCount() > 0); i++) {
                    AppHost.pass(dashboard, 1);
                }
                assertEquals(0, pending.getAdapter().getCount());
                assertEquals(n, history.getAdapter().getCount());
            }
            String screen = AppHost.texts(dashboard);
            assertTrue(screen, screen.contains("  garden.pdf\n  Test printer\n") && screen.contains("  holiday.pdf\n  Test printer\n"));
        }
    }

    /**
     * The app's VIEW filter for PDFs is checked first, then the viewed file prints both its pages.
     */
    @Test
    public void viewedPdfResolvesToTheAppAndPrintsEveryPage() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(twoPagePdf("minutes.pdf")),
                    "application/pdf");
            // Restricting the query to the app's own package checks its own manifest filter, not
            // some other app's.
            List<android.content.pm.ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(
                    new Intent(view).setPackage(app.getPackageName()), PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(InitActivity.class.getName(), handlers.get(0).activityInfo.name);

            StandInPrinter.Job job = AppHost.print(viaInit(view), printer);
            assertTrue(job.pjlLines().contains("@PJL SET JOBNAME=\"minutes.pdf\""));
            assertEquals(2, pdfPages(job));
        }
    }

    @Test
    public void photosTilePrintsEachPickedPhoto() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            Activity dashboard = AppHost.start(new Intent(app, DashboardActivity.class));
            ShadowActivity.IntentForResult pick = tapTile(dashboard, "Photos");
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Two URIs in ClipData, as a multi-select picker returns them, become two pages.
            ClipData picked = ClipData.newRawUri(null, Uri.fromFile(photo("cat.jpg")));
            picked.addItem(new ClipData.Item(Uri.fromFile(photo("dog.jpg"))));
            Intent result = new Intent();
            result.setClipData(picked);
            shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, result);

            assertEquals(2, pdfPages(AppHost.print(AppHost.start(shadowOf(dashboard).getNextStartedActivity()), printer)));
        }
    }

    @Test
    public void photoPickedOnThePhotoPrintScreenPrints() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            Activity photos = AppHost.start(new Intent(app, PrintFromPhotosActivity.class));
            ShadowActivity.IntentForResult pick = AppHost.next(photos);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // A single pick comes back as the result's data, not as ClipData.
            shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("cat.jpg"))));

            assertEquals(1, pdfPages(AppHost.print(AppHost.start(shadowOf(photos).getNextStartedActivity()), printer)));
        }
    }

    @Test
    public void cameraTilePrintsThePhotoTaken() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            // Camera permission is granted beforehand so the tile can start the camera without a
            // permission request.
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
            Activity dashboard = AppHost.start(new Intent(app, DashboardActivity.class));
            ShadowActivity.IntentForResult camera = tapTile(dashboard, "Camera");
            // the camera app writes the photo where the app asked
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes the photo's bytes through the content resolver to the URI the app passed in
            // EXTRA_OUTPUT.
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(java.nio.file.Files.readAllBytes(photo("shot.jpg").toPath()));
            }
            // With EXTRA_OUTPUT the camera returns no data, hence the null result.
            shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);

            assertEquals(1, pdfPages(AppHost.print(AppHost.start(shadowOf(dashboard).getNextStartedActivity()), printer)));
        }
    }

    /**
     * A printer that accepts only image/pwg-raster gets each page as raster, grey and two-sided on
     * the short edge.
     */
    @Test
    public void pwgOnlyPrinterGetsEveryPageAsGreyDuplexRaster() throws Exception {
        try (StandInPrinter printer = printer("image/pwg-raster")) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(twoPagePdf("report.pdf")));
            Activity directPrint = viaInit(share);
            AppHost.pass(directPrint, 60);
            directPrint.findViewById(ViewIds.swColor).performClick();
            choose(directPrint.findViewById(ViewIds.spTwoSided), "short edge");
            StandInPrinter.Job job = AppHost.print(directPrint, printer);

            assertTrue(job.pjlLines().containsAll(List.of("@PJL SET DUPLEX=ON", "@PJL SET BINDING=SHORTEDGE")));
            // ByteBuffer reads big-endian by default, matching the raster header's integers.
            ByteBuffer raster = ByteBuffer.wrap(job.document());
            // RaS2 is the sync word at the start of a PWG raster stream.
            assertEquals("RaS2", new String(job.document(), 0, 4, StandardCharsets.US_ASCII));
            // the first page's header: two-sided, tumbled (short edge), sGray, 2 pages
            assertEquals("PwgRaster", new String(job.document(), 4, 9, StandardCharsets.US_ASCII));
            // Offsets are within the page header, which begins after the four-byte sync word.
            assertEquals(1, raster.getInt(4 + 272));
            assertEquals(1, raster.getInt(4 + 368));
            assertEquals(18, raster.getInt(4 + 400));
            assertEquals(2, raster.getInt(4 + 452));
            // Splitting on the header name with limit -1 keeps trailing parts, so the occurrences
            // are the parts minus one, here one header for each of the two pages.
            assertEquals(2, new String(job.document(), StandardCharsets.ISO_8859_1).split("PwgRaster", -1).length - 1);
        }
    }

    @Test
    public void webTilePrintsTheLoadedPage() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            // The printer's HTTP side serves the page the web screen loads.
            printer.servePage("/news.html", "text/html", ("<html><head><title>Daily news</title></head>"
                    + "<body><h1>Headline</h1><p>Rain is expected in the afternoon.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            Activity dashboard = AppHost.start(new Intent(app, DashboardActivity.class));
            Activity web = AppHost.start(tapTile(dashboard, "Web").intent);
            go(web, printer.url() + "news.html");
            // The floating button captures the loaded page and opens the print screen.
            web.findViewById(ViewIds.fab).performClick();

            StandInPrinter.Job job = AppHost.print(captured(web), printer);
            // The job name comes from the page's title.
            assertTrue(job.pjlLines().contains("@PJL SET JOBNAME=\"Daily news.pdf\""));
            assertEquals(1, pdfPages(job));
            // Dark pixels on the page image show the text was drawn, not a blank page.
            assertTrue(darkPixels(job) > 0);
        }
    }

    @Test
    public void bookmarkChosenOnTheWebScreenPrintsItsPage() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            printer.servePage("/news.html", "text/html", "<html><head><title>Daily news</title></head><body>Rain</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
            printer.servePage("/sport.html", "text/html", "<html><head><title>Sport</title></head><body>Goal</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
            Activity dashboard = AppHost.start(new Intent(app, DashboardActivity.class));
            Activity web = AppHost.start(tapTile(dashboard, "Web").intent);
            go(web, printer.url() + "news.html");
            // Bookmarks the news page, then moves to another page, so a printed news page shows
            // the bookmark was followed.
            tapInMenu(web, ViewIds.menuItemBookmarkIcon);
            go(web, printer.url() + "sport.html");
            tapInMenu(web, ViewIds.menuItemAllBookmarks);
            ((ListView) web.findViewById(ViewIds.bookmarkList)).performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            web.findViewById(ViewIds.fab).performClick();

            StandInPrinter.Job job = AppHost.print(captured(web), printer);
            assertTrue(job.pjlLines().contains("@PJL SET JOBNAME=\"Daily news.pdf\""));
        }
    }

    /**
     * Two pages bookmarked in turn must leave two entries, not one replacing the other.
     */
    @Test
    public void bookmarkingASecondPageKeepsBothBookmarks() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            printer.servePage("/page12.html", "text/html", "<html><head><title>Page 12</title></head><body>Rain</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
            printer.servePage("/page_2.html", "text/html", "<html><head><title>Page 2</title></head><body>Goal</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
            Activity web = AppHost.start(new Intent(app, PrintFromWebActivity.class));
            go(web, printer.url() + "page12.html");
            tapInMenu(web, ViewIds.menuItemBookmarkIcon);
            go(web, printer.url() + "page_2.html");
            tapInMenu(web, ViewIds.menuItemBookmarkIcon);
            tapInMenu(web, ViewIds.menuItemAllBookmarks);

            ListView bookmarks = web.findViewById(ViewIds.bookmarkList);
            // A list that never appeared counts as zero, so the failure reads as a count rather
            // than a NullPointerException.
            assertEquals(2, bookmarks == null ? 0 : bookmarks.getAdapter().getCount());
        }
    }

    @Test
    public void clipboardTilePrintsTheCopiedText() throws Exception {
        try (StandInPrinter printer = printer("application/pdf", "image/jpeg")) {
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("note", "Buy 42 apples\nand a loaf of bread"));
            Activity dashboard = AppHost.start(new Intent(app, DashboardActivity.class));
            Intent started = tapTile(dashboard, "Clipboard").intent;
            // the screen reads the clipboard once its window has the focus
            Activity clipboard = Robolectric.buildActivity(PrintFromClipboardActivity.class, started).setup()
                    .windowFocusChanged(true).get();
            // Runs the work posted when focus arrived, which is when the screen reads the
            // clipboard.
            shadowOf(Looper.getMainLooper()).idle();
            clipboard.findViewById(ViewIds.fabPrintClipboard).performClick();

            StandInPrinter.Job job = AppHost.print(captured(clipboard), printer);
            // The clipboard job is named clipboard.pdf, not after the clip's label.
            assertTrue(job.pjlLines().contains("@PJL SET JOBNAME=\"clipboard.pdf\""));
            assertEquals(1, pdfPages(job));
            // Dark pixels show the copied text was drawn on the page.
            assertTrue(darkPixels(job) > 0);
        }
    }
}
