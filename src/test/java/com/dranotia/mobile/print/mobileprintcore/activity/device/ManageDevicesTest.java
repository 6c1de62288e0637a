/*
 * Covers Settings, Manage devices against two printers on local addresses, a mono one and a colour
 * one reporting four toner levels. Each test calls openManageDevices, which saves both printers as
 * IPP direct providers and registers the printer info service's binder with the shadow
 * application, so the status screen can bind without a running service. It then opens the screen
 * from the dashboard. rows and tap read and click the list's laid-out child views, so both see
 * only rows that are on screen. The printers are created before every test and closed after it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.PrinterInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import standin.StandInPrinter;

/** Settings, Manage devices: the saved printers, each one's status screen, rename, default, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageDevicesTest {

    private StandInPrinter mono;
    private StandInPrinter colour;

    @Before
    public void startPrinters() throws Exception {
        // The mono printer reports one marker level, 62, which the status test expects as Black:
        // 62%.
        mono = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                .formats("application/pdf").markerLevels(62));
        // The colour printer sits on a second loopback address; its four levels appear on the
        // status screen as Black 80, Cyan 45, Magenta 30 and Yellow 10, in that order.
        colour = mono.beside("127.0.0.2", new StandInPrinter.Description().makeAndModel("Dranotia CX725")
                .formats("application/pdf").color(true).state(4, "toner-low-warning").markerLevels(80, 45, 30, 10));
    }

    @After
    public void stopPrinters() throws Exception {
        // Both printers are closed even when a test failed, freeing their ports for the next test.
        mono.close();
        colour.close();
    }

    /** Both printers saved, and Settings, Manage devices opened from the dashboard. */
    private ManageDeviceActivity openManageDevices() throws Exception {
        Activity dashboard = AppHost.reachDashboard(false);
        SecurePrefs.useSettingsPreferences();
        SecurePrefs.putString("direct-printing-port", String.valueOf(mono.ippPort()));
        Application app = RuntimeEnvironment.getApplication();
        // Mono is saved first, so it is the first row and provider index 0 and colour is index 1,
        // as the tests assume.
        save(app, mono, "Hall mono");
        save(app, colour, "Lab colour");
        // what Android does when the status screen binds to the printer info service
        PrinterInfoService service = Robolectric.buildService(PrinterInfoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PrinterInfoService.class),
                service.onBind(new Intent(app, PrinterInfoService.class)));

        dashboard.findViewById(ViewIds.app_settings).performClick();
        idle();
        dashboard.findViewById(ViewIds.section_manage_device).performClick();
        idle();
        return AppHost.start(AppHost.next(dashboard).intent);
    }

    /**
     * Creates an IPP direct provider pointing at the printer's URL, with a fixed product name and
     * the given nickname, and finishes by asking the binder for its content URI once every field
     * is set.
     */
    private static void save(Application app, StandInPrinter printer, String name) {
        IppDirectService service = (IppDirectService) ProviderManager.getInstance()
                .createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
        ((IppDirectService.ServiceEditor) service.getEditor()).setAddress(printer.url());
        ((IppDirectService.ServiceEditor) service.getEditor()).setProductName("Dranotia");
        service.getEditor().setName(name);
        service.getBinder().getContentUri(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the screen out first, since the list only has child views for rows that have been laid
     * out.
     */
    private static ListView list(Activity screen) {
        return AppHost.layOut(screen).findViewById(ViewIds.device_list);
    }

    /** The list's rows, as the texts each shows. */
    private static String rows(Activity screen) {
        // Each row's text is followed by '|', so two rows read as A|B| and an empty list reads as
        // an empty string.
        ListView list = list(screen);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(AppHost.text(list.getChildAt(i))).append('|');
        }
        return rows.toString();
    }

    private static void tap(Activity screen, String name) {
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by prefix, so the first row whose text starts with the name is the one
            // clicked.
            if (AppHost.text(list.getChildAt(i)).startsWith(name)) {
                list.getChildAt(i).findViewById(ViewIds.rlCompContainer).performClick();
                idle();
                return;
            }
        }
        // An absent row fails with the rows that were shown.
        throw new AssertionError("no row " + name + " in " + rows(screen));
    }

    /**
     * Renames the colour printer, makes it the default, then removes the mono one, checking both
     * the list and ProviderManager after each step.
     */
    @Test
    public void printerIsRenamedMadeDefaultAndRemoved() throws Exception {
        ManageDeviceActivity screen = openManageDevices();
        // Each row reads the nickname, a space, then the printer's URL.
        assertEquals("Hall mono " + mono.url() + "|Lab colour " + colour.url() + "|", rows(screen));

        tap(screen, "Lab colour");
        EditText nickname = screen.findViewById(ViewIds.et_nickname);
        nickname.setText("Colour printer 2nd floor");
        // Sends the keyboard's done action after setting the text, as a user finishing the edit
        // would.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen.findViewById(ViewIds.cb_default_printer).performClick();
        idle();
        screen.onBackPressed();
        // AppHost.pass gives the list screen time to refresh before its rows are read.
        AppHost.pass(screen, 5);
        assertEquals("Hall mono " + mono.url() + "|Colour printer 2nd floor " + colour.url() + "|", rows(screen));
        // Index 1 is the colour printer, saved second; its default flag is checked on a fresh
        // lookup by id.
        Provider renamed = ProviderManager.getInstance().getProviders(screen).get(1);
        assertTrue(ProviderManager.getInstance().getProviderById(screen, renamed.getId()).isDefault());

        tap(screen, "Hall mono");
        screen.findViewById(ViewIds.btn_remove_device).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(screen, 5);
        assertEquals("Colour printer 2nd floor " + colour.url() + "|", rows(screen));
        assertEquals(1, ProviderManager.getInstance().getProviders(screen).size());
    }

    @Test
    public void statusShowsTheTonerOfMonoAndColourPrinters() throws Exception {
        ManageDeviceActivity screen = openManageDevices();
        tap(screen, "Lab colour");
        // The status comes from the printer's reply, so the screen gets thirty rounds before its
        // texts are read.
        AppHost.pass(screen, 30);
        String status = AppHost.texts(screen);
        // the status screen covers the list it is shown over
        assertTrue(screen.headerFragment.getView().isOpaque());
        assertTrue(status, status.contains("Color printer\n"));
        assertTrue(status, status.contains("Black: 80%\n  Cyan: 45%\n  Magenta: 30%\n  Yellow: 10%\n"));
        screen.onBackPressed();
        idle();

        tap(screen, "Hall mono");
        AppHost.pass(screen, 30);
        status = AppHost.texts(screen);
        assertTrue(status, status.contains("Mono printer\n"));
        assertTrue(status, status.contains("Black: 62%\n"));
        // The mono printer's status lists no colour toner.
        assertFalse(status, status.contains("Cyan"));
    }
}
