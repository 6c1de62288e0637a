/*
 * Drives the home-screen widget's receiver by hand under Robolectric and checks what it starts and
 * stops. One test accepts the EULA first, then follows the device button's broadcast through
 * InitActivity to ManageDeviceActivity by reading the queue of started activities. The other sets
 * up a signed-in default release server and places two widgets. It then starts the update service
 * and checks that a removal report for a third widget stops nothing.
 */
package com.dranotia.mobile.print.mobileprintcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.TokenVault;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.licenses.EulaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {

    @Test
    public void deviceButtonOpensTheAppThenManageDevices() throws Exception {
        // The first launch asks for the EULA; accepting it and returning the result gets past that
        // gate before the widget is used.
        Activity first = AppHost.launch();
        ShadowActivity.IntentForResult eulaStart = AppHost.next(first);
        EulaActivity eula = AppHost.start(eulaStart.intent);
        eula.onClick(null, DialogInterface.BUTTON_POSITIVE);
        AppHost.returnResult(eula, eulaStart, first);

        Application app = RuntimeEnvironment.getApplication();
        new AppWidget().onReceive(app, new Intent("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DEVICE_CLICK"));
        Intent open;
        // Started activities form a queue, and ones started during launch are drawn off until the
        // widget's intent, marked with IS_FROM_WIDGET. If none carries it, the loop reaches null
        // and fails with an exception.
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (!open.hasExtra("IS_FROM_WIDGET"));
        assertEquals(InitActivity.class.getName(), open.getComponent().getClassName());

        Activity init = AppHost.start(open);
        // InitActivity finishes at once. The loop below looks in the queue for the screen it
        // starts and stops at ManageDeviceActivity or at the queue's end.
        assertTrue(init.isFinishing());
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !ManageDeviceActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(AppHost.start(next) instanceof ManageDeviceActivity);
    }

    @Test
    public void removingOneOfSeveralWidgetsKeepsTheJobCountUpdating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in release server is made the default printer before any widget is placed.
        LspsaasService server = (LspsaasService) ProviderManager.getInstance()
                .createProvider(Provider.ProviderType.TYPE_LSPSAAS);
        server.getEditor().setName("Release server");
        ((LspsaasService.EditorContract) server.getEditor()).setAuthenticationServer("https://print.example.org/");
        server.getBinder().getContentUri(app);
        TokenVault.storeUserCredentials(app, server.getServiceUri(app), "alice", "pw");
        DefaultPrinter.setDefaultPrinter(app, server, true);

        // two widgets stay on the home screen; the system has already dropped the third one
        // when it reports its removal
        int[] placed = shadowOf(AppWidgetManager.getInstance(app))
                .createWidgets(AppWidget.class, LayoutIds.app_widget_layout, 2);
        shadowOf(app).clearStartedServices();
        new AppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(WidgetUpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Stops recorded before the last start are drained, so the check below sees only a stop
        // caused by the deletion.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the stop that precedes every start
        }
        // placed[1] + 1 is taken as the id of the third widget. With two widgets still placed, its
        // removal must not stop the service.
        new AppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {placed[1] + 1}));
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
