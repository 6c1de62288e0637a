package com.dranotia.mobile.print.mobileprintcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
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
        Activity first = AppHost.launch();
        ShadowActivity.IntentForResult eulaStart = AppHost.next(first);
        EulaActivity eula = AppHost.start(eulaStart.intent);
        eula.onClick(null, DialogInterface.BUTTON_POSITIVE);
        AppHost.returnResult(eula, eulaStart, first);

        Application app = RuntimeEnvironment.getApplication();
        new AppWidget().onReceive(app, new Intent("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DEVICE_CLICK"));
        Intent open;
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (!open.hasExtra("IS_FROM_WIDGET"));
        assertEquals(InitActivity.class.getName(), open.getComponent().getClassName());

        Activity init = AppHost.start(open);
        assertTrue(init.isFinishing());
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !ManageDeviceActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(AppHost.start(next) instanceof ManageDeviceActivity);
    }
}
