package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.newlmp.NewLMPPromotionActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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

/** A photo shared to the app goes through direct print to the default printer's raw port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedPhotoPrintTest {

    private static final String UEL = "\033%-12345X";

    private final List<Object[]> running = new ArrayList<>();

    /** Lets time pass on the main thread, and starts the imaging screens and returns their results. */
    private void pass(Activity screen, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            if (started != null && started.requestCode >= 0) {
                running.add(new Object[] {AppHost.start(started.intent), started});
            }
            for (Object[] imaging : new ArrayList<>(running)) {
                if (((Activity) imaging[0]).isFinishing()) {
                    running.remove(imaging);
                    AppHost.returnResult((Activity) imaging[0], (ShadowActivity.IntentForResult) imaging[1], screen);
                }
            }
        }
    }

    @Test
    public void sharedPhotoIsPrintedWithItsPjlJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                .formats("application/pdf", "image/jpeg").trays("TRAY1", "MPFEEDER").paperSizes("LETTER", "A4"))) {
            SecurePrefs.useSettingsPreferences();
            SecurePrefs.putString("printer-capabilities-data-port", String.valueOf(printer.rawPort()));
            SecurePrefs.refresh();
            SecurePrefs.putBoolean("IS_EULA_ACCEPTED", true);
            SecurePrefs.putBoolean("IS_EULA_FROM_CONFIG", true);
            SecurePrefs.putBoolean(NewLMPPromotionActivity.PROMO_SHOWN_KEY, true);

            IppDirectService service = (IppDirectService) ProviderManager.getInstance()
                    .createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
            ((IppDirectService.ServiceEditor) service.getEditor()).setAddress("http://" + printer.address() + "/");
            service.getEditor().setName("Test printer");
            ((IppDirectService.ServiceEditor) service.getEditor()).setProductName("Dranotia MX431");
            service.getCapabilities().getEditor().setDocumentFormatSupport("application/pdf,image/jpeg");
            service.getBinder().getContentUri(app);
            DefaultPrinter.setDefaultPrinter(app, service, true);

            File photo = new File(app.getExternalFilesDir(null), "holiday.jpg");
            Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.BLUE);
            try (OutputStream out = new FileOutputStream(photo)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent share = new Intent(Intent.ACTION_SEND).setClass(app, InitActivity.class).setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
            Activity init = AppHost.start(share);
            Activity directPrint = AppHost.start(shadowOf(init).getNextStartedActivity());
            pass(directPrint, 60);
            directPrint.findViewById(ViewIds.fabPrint).performClick();
            pass(directPrint, 60);
            AppHost.runServices();
            List<StandInPrinter.Job> jobs = printer.awaitJobs(1, 5000);

            // the options screen read the printer's variables first, then the job came
            assertEquals(List.of(UEL + "@PJL INFO VARIABLES\n" + UEL), printer.pjlQueries());
            assertEquals(1, jobs.size());
            String job = new String(jobs.get(0).bytes(), StandardCharsets.ISO_8859_1);
            assertTrue(job, job.startsWith(UEL + "@PJL SET "));
            assertTrue(job, job.contains("@PJL SET COPIES=1\n"));
            assertTrue(job, job.contains("@PJL SET JOBNAME=\"holiday.pdf\"\n%PDF-"));
            assertTrue(job, job.contains("/MediaBox [0 0 612.00 792.00]"));
            assertTrue(job, job.endsWith("%%EOF\n" + UEL));
        }
    }
}
