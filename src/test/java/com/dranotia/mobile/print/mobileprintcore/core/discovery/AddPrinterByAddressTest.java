package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.capability.value.ServiceState;
import app.print.ids.ViewIds;
import standin.StandInPrinter;

/**
 * Adding a printer by its address: the IPP probe on the IPP port, PJL INFO VARIABLES on the raw
 * port, and the printer saved with what it reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AddPrinterByAddressTest {

    /**
     * The escape sequence that must bracket the one expected PJL query.
     */
    private static final String UEL = "\033%-12345X";

    @Test
    public void printerAtTypedAddressIsProbedAndSaved() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                .formats("application/pdf", "image/jpeg").trays("TRAY1", "MPFEEDER").paperSizes("LETTER", "A4"))) {
            AppHost.usePrinter(printer);

            // Add a device, Enter an address, type it, Next
            Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
            // the bar's texts can be read, and each row shows its icon and text alone
            assertTrue(Color.alpha(((TextView) activity.findViewById(ViewIds.tvCenter)).getCurrentTextColor()) > 0);
            assertEquals(View.GONE, activity.findViewById(ViewIds.network_add_device_btn).findViewById(ViewIds.llEndContainer).getVisibility());
            activity.findViewById(ViewIds.network_add_device_btn).findViewById(ViewIds.rlCompContainer).performClick();
            // Runs the main looper's pending tasks so the address entry view exists before it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(ViewIds.et_network_address)).setText(printer.address());
            // Each round of the loop below advances the main looper 50 ms and sleeps 50 ms of real
            // time, so work on other threads and posted callbacks can both progress. The 300
            // rounds cap the wait near 15 s, after which the assertions report whatever state was
            // reached.
            activity.findViewById(ViewIds.rlEndContainer).performClick();
            for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }

            // Exactly one PJL exchange happened over the whole add flow.
            assertEquals(List.of(UEL + "@PJL INFO VARIABLES\n" + UEL), printer.pjlQueries());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            List<Provider> providers = ProviderManager.getInstance().getProviders(activity);
            // A count of one means the flow saved exactly one provider, so index 0 is the new
            // printer.
            assertEquals(1, providers.size());
            IppDirectService saved = (IppDirectService) ProviderManager.getInstance().getProviderById(activity, providers.get(0).getId());
            assertEquals("Dranotia MX431", saved.getProductName());
            // The stored address is the failure message, so a mismatch shows what was saved.
            assertTrue(saved.getAddress(), saved.getAddress().contains("127.0.0.1"));
            assertEquals("application/pdf,image/jpeg", saved.getCapabilities().getDocumentFormatSupport());
            assertEquals(ServiceState.SUPPORTED, saved.getCapabilities().getSupportsCopies());
            assertEquals(ServiceState.UNSUPPORTED, saved.getCapabilities().getSupportsDuplex());
            assertEquals("TRAY1,MPFEEDER", saved.getOptions().getPaperSources());
            assertEquals(Arrays.asList("LETTER", "A4"), saved.getPaperSizes().getSizes());
        }
    }
}
