package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInPrinter;

/**
 * A captured document shared to the app itself goes through direct print to the default printer.
 * A class of its own: the capture folders are fixed in the first app of a test JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturedDocumentPrintTest {

    @Test
    public void capturedTwoPageDocumentIsPrinted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                .formats("application/pdf", "image/jpeg"))) {
            CapturePreviewDocActivity doc = CaptureJobsTest.documentOf(CaptureJobsTest.photoOfPage(0xFF),
                    CaptureJobsTest.jpeg("photo.jpg"));
            // the printer, as the default one, with its ports where the settings point
            AppHost.usePrinter(printer);
            CaptureJobsTest.defaultMfp("http://" + printer.address() + "/");

            // Share, and the user picks this app: Android hands the document to its InitActivity
            assertTrue(shadowOf(doc).clickMenuItem(ViewIds.preview_share));
            CaptureJobsTest.runImagingStep(doc);
            Intent chooser = null;
            for (int i = 0; i < 500 && (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())); i++) {
                CaptureJobsTest.idle();
                chooser = shadowOf(doc).getNextStartedActivity();
            }
            Intent share = new Intent((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).setClass(app, InitActivity.class);
            Activity init = AppHost.start(share);
            Activity directPrint = AppHost.start(shadowOf(init).getNextStartedActivity());
            String pdf = new String(AppHost.print(directPrint, printer).document(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf, pdf.startsWith("%PDF-"));
            assertTrue(pdf, pdf.contains("/Count 2"));
        }
    }
}
