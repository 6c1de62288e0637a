package com.dranotia.mobile.print.mobileprintcore.a4work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.os.Bundle;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidForWorkReceiverTest {

    @Test
    public void answersTheRestrictionsQueryWithTheSetValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle current = new Bundle();
        current.putString("supports-web", "false");
        Intent query = new Intent(Intent.ACTION_GET_RESTRICTION_ENTRIES).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_RESTRICTIONS_BUNDLE, current);
        final Bundle[] answer = new Bundle[1];
        final int[] code = new int[1];
        app.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
                answer[0] = getResultExtras(false);
            }
        }, null, 0, null, null);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, code[0]);
        ArrayList<RestrictionEntry> entries = answer[0].getParcelableArrayList(Intent.EXTRA_RESTRICTIONS_LIST);
        Map<String, String> values = new HashMap<>();
        for (RestrictionEntry entry : entries) {
            values.put(entry.getKey(), entry.getSelectedString());
        }
        assertEquals(37, values.size());
        assertEquals("false", values.get("supports-web"));
        assertEquals("true", values.get("supports-camera"));
        assertEquals("9100", values.get("printer-capabilities-data-port"));
    }
}
