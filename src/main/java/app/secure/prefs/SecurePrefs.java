/*
 * Keeps string values encrypted with an AES key in private SharedPreferences files, under entry
 * names derived from a SHA-1 digest of the caller's key. All state is static: the context, the
 * key, and the one store and editor that every get, put, remove and clear works on. Callers first
 * call getInstance with a context, which loads or creates the key in a keystore file, opens the
 * default store and migrates legacy plain preferences. They then pick a store with a use method or
 * reloadPrefs before reading or writing. Numbers and booleans are kept as their text form.
 */
package app.secure.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.cloud.datacenter.DeviceIdentity;
import app.secure.AesCrypto;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class SecurePrefs {

    /**
     * File names of the secure stores; storeName is the default store that reloadPrefs and refresh
     * select.
     */
    public static final String storeName = "default.lex.secured.shared.preferences";
    public static final String storeNameCommon = "common.lex.secured.shared.preferences";
    private static final String storeNamePin = "saas.pin.lex.secured.shared.preferences";
    private static final String storeNameSettings = "settings.lex.secured.shared.preferences";

    /**
     * Alias under which the AES key is written to and read from each keystore file.
     */
    private static final String caKeyAlias = "mobile.print.id.2017.hbhhmjmjd";
    private static SecurePrefs instance = null;
    /**
     * The store and editor picked by the last use call, reloadPrefs or refresh; every read and
     * write goes to this pair.
     */
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;
    /**
     * Key for all stores; while it is null, hashedKey skips the digest.
     */
    private static SecretKey secretKey = null;
    private static Context context = null;

    /**
     * Only the first call with a non-null context builds the instance; later contexts are ignored,
     * and the result is null until such a call.
     */
    public static SecurePrefs getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SecurePrefs(context);
        }
        return instance;
    }

    /**
     * Same as reloadPrefs: switches back to the default store, then returns the instance, which is
     * null before getInstance.
     */
    public static SecurePrefs refresh() {
        reloadPrefs();
        return instance;
    }

    public static SecurePrefs usePinPreferences() {
        openPreferences(storeNamePin, Context.MODE_PRIVATE);
        return instance;
    }

    public static SecurePrefs useSettingsPreferences() {
        openPreferences(storeNameSettings, Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Unlike the other use methods this one can build the instance itself, so it also works before
     * getInstance when given a non-null context.
     */
    public static SecurePrefs useMdmPreferences(Context context) {
        if (instance == null){
            SecurePrefs.getInstance(context);
        }

        openPreferences("mdm.lex.secured.shared.preferences", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * A null or empty name leaves the current store selected.
     */
    public static SecurePrefs usePreferences(String prefName) {
        if (!TextUtils.isEmpty(prefName)) {
            openPreferences(prefName, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static SecurePrefs useCommonPreferences() {
        openPreferences(storeNameCommon, Context.MODE_PRIVATE);
        return instance;
    }

    private static void migrateLegacyPrefs() {
        if (context != null) {
            (new PrefsMigrator()).migrate(context);
        }
    }

    /**
     * The static context is set first because keyStoreFile and reloadPrefs read it, and the key is
     * loaded before migrateLegacyPrefs because every moved value is encrypted and named with it.
     */
    private SecurePrefs(Context context) {
        if (context != null) {
            this.context = context;
            loadOrCreateKey(keyStoreFile(context));
            reloadPrefs();
            migrateLegacyPrefs();
        }
    }

    /**
     * Places the keystore in the files directory under DeviceIdentity.getPrefKey plus ".lxk". It
     * reads the static context rather than the parameter, so getInstance must have run.
     */
    private static File keyStoreFile(Context context) {
        return new File(SecurePrefs.context.getFilesDir(), DeviceIdentity.getInstance().getPrefKey() + ".lxk");
    }

    /**
     * Moves the key from the legacy file "mobile.print.keys", opened with the version 1 password,
     * into the current file, opened with the version 2 password; any failure is logged and
     * swallowed.
     */
    public static void migrateKeyStore(Context context) {
        File oldKeyStoreFile = new File(context.getFilesDir(), "mobile.print.keys");
        File newKeyStoreFile = keyStoreFile(context);
        try {
            migrateKeyStores(oldKeyStoreFile, newKeyStoreFile);
        } catch (Exception e) {
            Log.d("lsf", "1. migration, " + e.getMessage());
        }
    }

    /**
     * Selects the default store and drops any store picked by a use method; does nothing until the
     * context is set.
     */
    public static void reloadPrefs() {
        if (context != null) {
            prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    /**
     * Opens the current keystore with the version 2 password and uses its key if present;
     * otherwise it generates a key, adds it and rewrites the file. Exceptions are printed, not
     * rethrown; one thrown while loading leaves secretKey at its previous value.
     */
    private static void loadOrCreateKey(File keyStoreFile) {
        try {
            KeyStore tempStore = loadKeyStore(keyStoreFile, 2);
            SecretKey tempKey = loadKey(tempStore, 2);
            if (tempKey != null) {
                secretKey = tempKey;
            } else if (tempKey != null && !secretKey.equals(tempKey)) {
                secretKey = tempKey;
            } else {
                secretKey = generateKey();
                storeKey(caKeyAlias, secretKey, tempStore);
                saveKeyStore(tempStore, keyStoreFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 128-bit AES key from the platform's default provider.
     */
    private static SecretKey generateKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(128);
        return keyGen.generateKey();
    }

    /**
     * Returns null when the alias is missing or holds something other than a secret key; a wrong
     * password makes getKey throw.
     */
    private static SecretKey loadKey(KeyStore tempStore, int version) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        Key tempKey = tempStore.getKey(caKeyAlias, getStorePassword(version).toCharArray());
        return tempKey instanceof SecretKey ? (SecretKey)tempKey : null;
    }

    /**
     * A missing file gives an empty store set up by load(null, ...), so a first run starts clean;
     * an existing file opened with the wrong password throws from load.
     */
    private static KeyStore loadKeyStore(File keyStoreFile, int version) throws Exception {
        KeyStore tempStore = KeyStore.getInstance(KeyStore.getDefaultType());
        if (keyStoreFile.exists()) {
            FileInputStream fis = new FileInputStream(keyStoreFile);
            try {
                tempStore.load(fis, getStorePassword(version).toCharArray());
            } finally {
                fis.close();
            }
        } else {
            tempStore.load(null, getStorePassword(version).toCharArray());
        }

        return tempStore;
    }

    /**
     * Always protects the entry with the version 2 password, the same one loadKey uses for the
     * current file.
     */
    private static void storeKey(String keyAlias, SecretKey key, KeyStore tempStore) throws Exception {
        tempStore.setKeyEntry(keyAlias, key, getStorePassword(2).toCharArray(), null);
    }

    /**
     * Version 1, used only for the legacy file, is the device identifier; any other version uses
     * the device id read with the application context.
     */
    private static String getStorePassword(int version) {
        return version == 1
                ? DeviceIdentity.getInstance().getIdentifier()
                : DeviceIdentity.getInstance().getDeviceId(AppContext.getInstance().getApplicationContext());
    }

    /**
     * Overwrites the file with the whole store, protected by the version 2 password.
     */
    private static void saveKeyStore(KeyStore tempStore, File keyStoreFile) throws Exception {
        FileOutputStream fos = new FileOutputStream(keyStoreFile);
        try {
            tempStore.store(fos, getStorePassword(2).toCharArray());
        } finally {
            fos.close();
        }
    }

    /**
     * A missing old file gives an empty store and a null key, so nothing is copied, but secretKey
     * is still reloaded from the new file. The old file is deleted only when it held no key or the
     * new file now holds that key.
     */
    private static void migrateKeyStores(File oldKeyStoreFile, File newKeyStoreFile) throws Exception {
        KeyStore oldKeyStore = loadKeyStore(oldKeyStoreFile, 1);
        KeyStore newKeyStore = loadKeyStore(newKeyStoreFile, 2);
        SecretKey key = loadKey(oldKeyStore, 1);
        if (key != null) {
            migrateKeyEntry(caKeyAlias, key, newKeyStore, newKeyStoreFile);
        }

        // The key is read back from disk rather than taken from the in-memory store, so a save
        // that failed in migrateKeyEntry shows as a mismatch and the old file is kept. This also
        // replaces the key set by loadOrCreateKey.
        secretKey = loadKey(loadKeyStore(newKeyStoreFile, 2), 2);
        // Compares the raw key bytes, so the result depends on key material, not on which object
        // holds it.
        if (key == null || (secretKey != null && Arrays.equals(key.getEncoded(), secretKey.getEncoded()))) {
            oldKeyStoreFile.delete();
        }
    }

    /**
     * Errors are logged and swallowed so migrateKeyStores still reloads the new file and decides
     * about deletion.
     */
    private static void migrateKeyEntry(String keyAlias, SecretKey key, KeyStore newKeyStore, File newKeyStoreFile) {
        try {
            storeKey(keyAlias, key, newKeyStore);
            saveKeyStore(newKeyStore, newKeyStoreFile);
        } catch (Exception e) {
            Log.d("lsf", "2. migration, " + e.getMessage());
        }

    }

    // Start private encrypt/decrypt section
    private static String encrypt(String value, SecretKey secretKey) throws Exception {
        // Turns the stored text back into the exact cipher bytes using the same charset as
        // encryptToText, then hands them to AesCrypto.decrypt.
        return AesCrypto.decrypt(value.getBytes("ISO-8859-1"), secretKey);
    }

    /**
     * ISO-8859-1 maps each byte value 0 to 255 to exactly one character and back, so the cipher
     * bytes survive being kept as a String; reading them back must use the same charset.
     */
    private static String encryptToText(String value, SecretKey secretKey) throws Exception {
        byte[] encrypted = AesCrypto.encrypt(value, secretKey, AesCrypto.getCipherSpec());
        return new String(encrypted, "ISO-8859-1");
    }

    /**
     * Replaces the shared store and editor with the named private file; returns false and changes
     * nothing when no context is set.
     */
    private static boolean openPreferences(String prefName, int mode) {
        boolean success = false;
        if (context != null && (prefName != null || !prefName.equals(""))) {
            prefs = context.getSharedPreferences(prefName, mode);
            editor = prefs.edit();
            success = true;
        }
        return success;
    }

    /**
     * Entry name for a caller key: SHA-1 of the key joined with secretKey.toString(), written as
     * 40 lowercase hex digits between "lmp" and "v23", 46 characters in all. PrefsMigrator relies
     * on that shape to skip entries already migrated.
     */
    private static String hashedKey(String sKey) {
        String sID = "";

        try {
            if (secretKey != null) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] messageDigest = md.digest((sKey + secretKey.toString()).getBytes(Charset.defaultCharset()));
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; ++i) {
                    // Adding 256 forces three hex digits, so substring(1) keeps a zero-padded
                    // pair: byte 0x0a gives 266, "10a", "0a"; byte -1 gives 255 + 256 = 511,
                    // "1ff", "ff".
                    hexString.append(Integer.toString((messageDigest[i] & 255) + 256, 16).substring(1));
                }

                sID = hexString.toString();
            } else {
                Log.d("genereateSharedPrefKey", "Secret key is null.");
            }

        } catch (NoSuchAlgorithmException exception) {
        }

        // With no key, or no SHA-1 provider, the digest is skipped and every caller key maps to
        // the same name "lmpv23".
        sID = "lmp" + sID + "v23";
        return sID;
    }

    /**
     * Checks only that the hashed name exists in the selected store; the value is not decrypted.
     */
    public static boolean contains(String key) {
        boolean foundValue = false;
        if (prefs != null && (key != null || !key.equals(""))) {
            if (prefs.contains(hashedKey(key))) {
                foundValue = true;
            }
        }
        return foundValue;
    }

    public static String getString(String key, String defaultValue) {
        String value = defaultValue;
        if (prefs != null && (key != null || !key.equals(""))) {
            try {
                String storedValue = prefs.getString(hashedKey(key), defaultValue);
                if (storedValue == null) {
                    storedValue = defaultValue;
                }

                // A missing entry comes back as defaultValue and is returned without decrypting;
                // for example getBoolean("x", false) on an empty store yields "false". Any other
                // stored text is decrypted with the current key.
                if (!storedValue.equals(defaultValue)) {
                    value = encrypt(storedValue, secretKey);
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException while reading or decrypting overwrites the entry
                // with the encrypted default through a fresh editor of the same store, and the
                // default is returned. Other exceptions return the default and leave the entry as
                // it is.
                putEncrypted(prefs.edit(), key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Like putString, but writes through the editor it is given rather than the shared one.
     */
    private static void putEncrypted(SharedPreferences.Editor prefEditor, String key, String value) {
        if( prefEditor != null ) {
            try {
                String e = hashedKey(key);
                prefEditor.putString(e, encryptToText(value, secretKey));
                prefEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to whichever store was selected last and does nothing before any store is open; apply
     * updates memory at once and persists in the background.
     */
    public static void putString(String key, String value) {
        if(editor != null) {
            try {
                String e = hashedKey(key);
                editor.putString(e, encryptToText(value, secretKey));
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Numbers travel as decimal text: getInt("n", 5) with no entry passes "5" through getString
     * and parses it back to 5. Stored text that is not a valid int makes valueOf throw
     * NumberFormatException to the caller.
     */
    public static int getInt(String key, int defaultValue) {
        return Integer.valueOf(getString(key, String.valueOf(defaultValue)));
    }

    public static void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static long getLong(String key, long defaultValue) {
        return Long.valueOf(getString(key, String.valueOf(defaultValue)));
    }

    public static void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so any other decrypted text
     * reads as false.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.valueOf(getString(key, String.valueOf(defaultValue)));
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Removes only the hashed name in the selected store; the same caller key in another store
     * stays.
     */
    public static void remove(String key) {
        if(editor != null) {
            try {
                editor.remove(hashedKey(key));
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the whole selected store, including entries not written through this class.
     */
    public static void clear() {
        if(editor != null) {
            try {
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
