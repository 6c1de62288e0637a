/*
 * Copies entries out of plain SharedPreferences files into the encrypted stores of SecurePrefs and
 * deletes each copied entry from its source. migrate reads the default preferences file first and
 * then the five named files listed in the constructor. For each entry, moveEntry picks the target
 * store from the source name and writes the value as text. It runs from the SecurePrefs
 * constructor after the key is loaded, so values arrive encrypted and named with that key.
 */
package app.secure.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class PrefsMigrator {
    private final String scope = "system";
    private ArrayList<String> prefNames = null;

    public PrefsMigrator() {
        // Source file names: "common_preferences" goes to the common secure store and every other
        // name here goes to the settings store, as moveEntry decides.
        this.prefNames = new ArrayList();
        this.prefNames.add("common_preferences");
        this.prefNames.add("application_config_settings");
        this.prefNames.add("application_config_internal");
        this.prefNames.add("application_config_behaviors");
        this.prefNames.add("application_config_network");
    }

    public void migrate(Context context) {
        SharedPreferences encryptedPreferences;
        if (context != null) {
            encryptedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Iterator entries = encryptedPreferences.getAll().entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry entry = (Map.Entry)entries.next();
                // toString stores numbers and booleans as text. getInt, getLong and getBoolean
                // parse that text back.
                // A string set has no text form that reads back as a set, so it stays in place.
                boolean moved = !(entry.getValue() instanceof Set)
                        && this.moveEntry("system", (String)entry.getKey(), entry.getValue().toString());
                if (moved) {
                    // Each moved entry is removed through its own editor, and apply updates memory
                    // at once and writes to disk in the background.
                    SharedPreferences.Editor prefsEditor = encryptedPreferences.edit();
                    prefsEditor.remove((String)entry.getKey()).apply();
                }
            }
        }

        if (context != null && this.prefNames != null && this.prefNames.size() > 0) {
            int i = 0;

            for(int defaultValues = this.prefNames.size(); i < defaultValues; ++i) {
                // Each file is opened in private mode; a name with no file yet yields an empty
                // map, so the inner loop does nothing for it.
                encryptedPreferences = context.getSharedPreferences(this.prefNames.get(i), Context.MODE_PRIVATE);
                Iterator prefEntries = encryptedPreferences.getAll().entrySet().iterator();

                while(prefEntries.hasNext()) {
                    Map.Entry entry = (Map.Entry)prefEntries.next();
                    boolean moved = this.moveEntry(this.prefNames.get(i), (String)entry.getKey(), entry.getValue().toString());
                    if (moved) {
                        SharedPreferences.Editor prefsEditor = encryptedPreferences.edit();
                        prefsEditor.remove((String)entry.getKey()).apply();
                    }
                }
            }
        }

    }

    private boolean moveEntry(String prefName, String prefKey, String value) {
        boolean moved = false;
        if (prefKey != null && !prefKey.isEmpty()) {
            moved = true;
            // The default store is reselected for every entry, so the branch below starts from a
            // known store whatever the previous entry switched to.
            SecurePrefs.refresh();
            SecurePrefs.reloadPrefs();
            // Skips names shaped like SecurePrefs.hashedKey output: "lmp", 40 hex digits of a
            // SHA-1 digest and "v23", 3 + 40 + 3 = 46 characters. Such entries count as already
            // encrypted and stay in their source file.
            if (prefKey.length() == 46 && prefKey.startsWith("lmp") && prefKey.endsWith("v23")) {
                moved = false;
            }
        }

        // The "system" source is the default preferences file and lands in the default secure
        // store. Whatever store this selects stays selected in SecurePrefs after migration
        // returns.
        if (moved) {
            if (prefName.equals("common_preferences")) {
                SecurePrefs.useCommonPreferences();
                SecurePrefs.putString(prefKey, value);
            } else if (prefName.equals("system")) {
                SecurePrefs.refresh();
                SecurePrefs.putString(prefKey, value);
            } else {
                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString(prefKey, value);
            }
        }

        return moved;
    }
}
