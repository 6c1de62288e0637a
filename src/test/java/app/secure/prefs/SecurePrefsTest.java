/*
 * Checks that SecurePrefs reads back a string and a boolean from the settings store, that neither
 * key nor value appears as plain text in the underlying SharedPreferences file, and that the
 * common store is kept apart. getInstance must run first; after that, the useSettingsPreferences
 * and useCommonPreferences calls choose which store the later get and put calls use.
 */
package app.secure.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SecurePrefsTest {

    @Test
    public void storedValuesReadBackAndAreKeptEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePrefs.getInstance(context);

        SecurePrefs.useSettingsPreferences();
        SecurePrefs.putString("web-port", "8080");
        SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", true);

        // Choosing the settings store again before reading shows that the values survive a
        // re-selection.
        SecurePrefs.useSettingsPreferences();
        assertEquals("8080", SecurePrefs.getString("web-port", "80"));
        assertTrue(SecurePrefs.getBoolean("KEY_DEFAULT_PRINTER", false));

        // neither the key nor the value is stored as plain text
        SharedPreferences raw = context.getSharedPreferences("settings.lex.secured.shared.preferences", Context.MODE_PRIVATE);
        // The raw file is opened directly by its name, so a plain-text key or value would show up
        // here.
        assertFalse(raw.contains("web-port"));
        assertFalse(raw.getAll().containsValue("8080"));

        // another store does not see the value
        SecurePrefs.useCommonPreferences();
        // The default "80" comes back because the common store has no web-port entry.
        assertEquals("80", SecurePrefs.getString("web-port", "80"));
    }
}
