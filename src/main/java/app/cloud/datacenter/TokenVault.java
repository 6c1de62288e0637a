/*
 * Keeps one secret key per account URI in a vault keystore file in the app's files directory, and
 * keeps values encrypted with that key in the URI's content provider row. The URI's string form is
 * the keystore alias, so storeUserCredentials must create a key before storeToken can write;
 * getToken and decryptUserCredentials look the key up the same way. Each operation reloads the
 * keystore from its file and, after a change, writes the whole file back. getPassword supplies
 * identifier 1 for the older services keystore and identifier 2 for the vault, and the migration
 * methods rename or copy entries out of the services store.
 */
package app.cloud.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.secure.AesCrypto;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * All members are static and no state is kept between calls; each method rebuilds its KeyStore
 * object from the file.
 */
public class TokenVault {

    /**
     * Copies each secret-key entry from the services keystore into the vault keystore under the
     * same alias, then deletes the services file unless a key could not be saved. Non-key entries
     * and keys that are not SecretKey are skipped. The vault file is rewritten after every copied
     * key, so keys copied before a failure stay saved.
     */
    public static void migrateKeys(Context context, File serivcesFile, File vaultFile, char [] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableEntryException {
        KeyStore servicesKeyStore = openServicesKeyStore(serivcesFile);
        KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);
        boolean saved = true;

        Enumeration<String> aliases = servicesKeyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias =  aliases.nextElement();

            if(!servicesKeyStore.isKeyEntry(alias))
                continue;

            // Uses the caller's password; if an entry needs a different one, the exception
            // propagates and ends the migration before the services file is deleted.
            Key key = servicesKeyStore.getKey(alias, password);

            if(key instanceof SecretKey)
            {
                SecretKey secretKey = (SecretKey) key;

                // The &= keeps saved false once any copy fails but still tries the remaining
                // aliases; results true, false, true leave saved false.
                saved &= saveKeyEntry(alias, secretKey, vaultKeyStore, vaultFile);
            }
        }
        // A services store with no key entries leaves saved true, so its file is deleted as well.
        if (saved) {
            serivcesFile.delete();
        }
    }


    /**
     * Replaces the hard-coded provider prefix inside each services alias with ServicesProvider's
     * class name plus a slash, keeping the text before and after it. Every exception is swallowed,
     * and the file is rewritten only when at least one entry moved.
     */
    public static void renameServiceEntries(Context context){
        boolean changed = false;

        final String newAlias = ServicesProvider.class.getName() + "/";

        // Identifier 1 both unlocks the existing entries and protects the re-keyed ones, so the
        // store keeps a single password.
        char [] password = getPassword(1).toCharArray();

        KeyStore servicesKeyStore = null;
        File servicesFile = null;

        try {
            servicesFile = getServicesFile(context);
            servicesKeyStore =  openServicesKeyStore(servicesFile);

            Enumeration<String> aliases = servicesKeyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                int index = alias.indexOf("com.dranotia.providers.services.ServicesProvider/");
                if(index >= 0){
                    String aliasBase = "";
                    // The text before the prefix is kept: for alias "A" + prefix + "h", index is
                    // 1, aliasBase is "A" and the new alias is "A" + newAlias + "h". Index 0
                    // leaves aliasBase empty.
                    if(index > 0){
                        aliasBase = alias.substring(0,index);
                    }
                    String servicesHost = aliasBase + newAlias + alias.substring( index + "com.dranotia.providers.services.ServicesProvider/".length());
                    try {
                        // The new entry is written before the old one is deleted; if only the
                        // delete fails, both aliases remain and changed is still set.
                        servicesKeyStore.setKeyEntry( servicesHost  ,
                                servicesKeyStore.getKey(alias, password),
                                password,
                                null );
                        try{
                            servicesKeyStore.deleteEntry(alias);
                        } catch( Exception e ){}
                        changed = true;
                    } catch( Exception e ){}
                }
            }
        } catch( Exception e ){}

        // Entries were changed only in memory until now; the whole services file is written back
        // with password identifier 1.
        if( changed ){
            try {
                saveKeyStore(servicesKeyStore, servicesFile, password);
            } catch ( Exception e){}
        }
    }

    /**
     * Reads the default services file with password identifier 1; the copied keys are then
     * protected with identifier 2 by putSecretKeyByAlias.
     */
    public static void migrateServicesVault(Context context) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableEntryException {
        migrateKeys(context, getServicesFile(context), getVaultFile(context), getPassword(1).toCharArray());
    }

    /**
     * Failures are only logged and reported as false, so migration goes on with the remaining
     * aliases.
     */
    private static boolean saveKeyEntry(String alias, SecretKey secretKey, KeyStore vaultKeyStore, File vaultFile) {
        try {
            putSecretKeyByAlias(alias, secretKey, vaultKeyStore);
            saveKeyStore(vaultKeyStore, vaultFile, getPassword(2).toCharArray());
            return true;
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            Log.d("cv", "migration exception");
            return false;
        }
    }


    /**
     * Derives a new key from userData, encrypts userData under a fresh IV and saves the key under
     * the URI's alias, replacing any key already there, so values encrypted earlier for that URI
     * were made with a different key. The keystore file is written before the row is updated with
     * the user id and ciphertext.
     */
    public static void storeUserCredentials(Context context, Uri vaultUri, String userId, String userData) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException {
        File vaultFile = getVaultFile(context);
        KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);
        SecretKey secretKey = AesCrypto.generateKey(userData.toCharArray());
        byte[] iv = AesCrypto.generateIv();
        byte[] encryptedUserData = AesCrypto.encrypt(userData, secretKey, iv);

        putSecretKeyByUri(vaultUri, secretKey, vaultKeyStore);
        saveKeyStore(vaultKeyStore, vaultFile, getPassword(2).toCharArray());

        updateUserData(context, vaultUri, userId, encryptedUserData);
    }

    /**
     * The name is a fixed constant inside the app's private files directory, so every vault method
     * resolves the same file.
     */
    private static File getVaultFile(Context context) {
        return new File(context.getFilesDir(), "TGV4bWFya1ByaW50VmF1bHQ" + ".lxk");
    }

    /**
     * A missing file gives an empty keystore from load(null, ...), which reaches disk only when a
     * caller saves it. A file stored under a different password makes load throw IOException.
     */
    private static KeyStore openVaultKeyStore(File vaultFile) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
        KeyStore vaultKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        if (vaultFile.exists()) {
            FileInputStream inputStream = new FileInputStream(vaultFile);
            try {
                vaultKeyStore.load(inputStream, getPassword(2).toCharArray());
            } finally {
                inputStream.close();
            }
        } else {
            vaultKeyStore.load(null, getPassword(2).toCharArray());
        }
        return vaultKeyStore;
    }

    /**
     * Both builders are appended to, never cleared. With no matching row, queryUserData leaves the
     * id builder untouched and returns an empty array for decryption.
     */
    public static void decryptUserCredentials(Context context, Uri vaultUri, StringBuilder decryptedUserId, StringBuilder decryptedUserData) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        File vaultFile = getVaultFile(context);
        KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);
        SecretKey key = getSecretKey(vaultUri, vaultKeyStore);
        byte[] encryptedBytes = queryUserData(context, vaultUri, decryptedUserId);

        decryptedUserData.append(AesCrypto.decrypt(encryptedBytes, key));
    }

    /**
     * Blanks every credential column instead of deleting the row: an empty blob for the user data
     * and empty strings for the id and both tokens. hasCredentials then returns false because the
     * user data is empty.
     */
    private static void clearCredentialRow(Context context, Uri vaultUri) {
        ContentValues values = new ContentValues();
        values.put("userdata", new byte[0]);
        values.put("userid", "");
        values.put("accesstoken", "");
        values.put("refresh_token", "");

        context.getContentResolver().update(vaultUri, values, null, null);
    }

    /**
     * The keystore is saved only if the alias existed, but the row is always blanked, so the call
     * also works when the key is already gone.
     */
    public static void removeCredentials(Context context, Uri vaultUri) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {
        File vaultFile = getVaultFile(context);
        KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);
        boolean hasAlias = vaultKeyStore.containsAlias(vaultUri.toString());
        if (hasAlias) {
            vaultKeyStore.deleteEntry(vaultUri.toString());
            saveKeyStore(vaultKeyStore, vaultFile, getPassword(2).toCharArray());
        }

        clearCredentialRow(context, vaultUri);
    }

    /**
     * A null or empty tokenData clears the column instead of encrypting. Otherwise the URI's key
     * must already exist. tokenId 0 selects the access token and 1 the refresh token; other values
     * throw IllegalArgumentException from clearToken or updateToken.
     */
    public static void storeToken(Context context, Uri vaultUri, String tokenData, int tokenId) throws IllegalArgumentException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnrecoverableKeyException {
        if (TextUtils.isEmpty(tokenData)) {
            clearToken(context, vaultUri, tokenId);
        } else {
            File vaultFile = getVaultFile(context);
            KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);
            SecretKey key = getSecretKey(vaultUri, vaultKeyStore);
            if (key == null) {
                throw new IllegalStateException("Attempted to store a token without existing credentials");
            } else {
                // Each write encrypts under a newly generated IV.
                byte[] encryptedTokenData = AesCrypto.encrypt(tokenData, key, AesCrypto.generateIv());
                updateToken(context, vaultUri, encryptedTokenData, tokenId);
            }
        }
    }


    /**
     * Returns an empty string when there is no key, no row or an empty stored value, so a missing
     * token reads the same as an empty one. A tokenId other than 0 or 1 queries nothing and also
     * yields an empty string.
     */
    public static String getToken(Context context, Uri vaultUri, int tokenId) throws IllegalArgumentException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        File vaultFile = getVaultFile(context);
        KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);

        SecretKey key = getSecretKey(vaultUri, vaultKeyStore);

        byte[] encryptedTokenData = queryToken(context, vaultUri, tokenId);
        return key != null && encryptedTokenData != null && encryptedTokenData.length != 0 ?  AesCrypto.decrypt(encryptedTokenData,key) : "";
    }

    private static void clearToken(Context context, Uri vaultUri, int tokenId) throws IllegalArgumentException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        // Only ids 0 and 1 are valid. The column is set to an empty string, not removed, which
        // getToken then treats as no token.
        if (tokenId != 0 && tokenId != 1) {
            throw new IllegalArgumentException();
        } else {
            ContentValues values = new ContentValues();
            if (tokenId == 0) {
                values.put("accesstoken", "");
            } else if (tokenId == 1) {
                values.put("refresh_token", "");
            }

            context.getContentResolver().update(vaultUri, values, null, null);
        }
    }

    /**
     * Both parts must be present: non-empty user data in the row and a key under the URI's alias.
     * The provider is queried first, so the keystore file is opened only when data exists. Passing
     * null skips reading the user id.
     */
    public static boolean hasCredentials(Context context, Uri vaultUri) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {
        byte[] encryptedUserData = queryUserData(context, vaultUri, null);
        if (encryptedUserData != null && encryptedUserData.length != 0) {
            File vaultFile = getVaultFile(context);
            KeyStore vaultKeyStore = openVaultKeyStore(vaultFile);
            return vaultKeyStore.containsAlias(vaultUri.toString());
        } else {
            return false;
        }
    }

    /**
     * Deletes the vault file and with it the keys for every URI; provider rows stay as they are,
     * and the next open starts with an empty keystore.
     */
    public static void deleteVault(Context context) throws KeyStoreException {
        File vaultFile = getVaultFile(context);
        vaultFile.delete();
    }

    private static File getServicesFile(Context context) {
        return new File(context.getFilesDir(), "services.db");
    }

    /**
     * Same load pattern as openVaultKeyStore, but with password identifier 1.
     */
    private static KeyStore openServicesKeyStore(File servicesFile) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
        KeyStore servicesKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

        if (servicesFile.exists()) {
            FileInputStream inputStream = new FileInputStream(servicesFile);
            try {
                servicesKeyStore.load(inputStream, getPassword(1).toCharArray());
            } finally {
                inputStream.close();
            }
        } else {
            servicesKeyStore.load(null, getPassword(1).toCharArray());
        }
        return servicesKeyStore;
    }

    /**
     * Returns null both when the alias is absent, since KeyStore.getKey returns null then, and
     * when the entry holds a key that is not a SecretKey.
     */
    private static SecretKey getSecretKey(Uri vaultUri, KeyStore vaultKeyStore) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        Key key = vaultKeyStore.getKey(vaultUri.toString(), getPassword(2).toCharArray());
        return key instanceof SecretKey ? (SecretKey)key : null;
    }

    /**
     * The alias is the URI's toString, the string that getSecretKey, removeCredentials and
     * hasCredentials look up. No certificate chain is given because the entry is a secret key.
     */
    private static void putSecretKeyByUri(Uri vaultUri, SecretKey secretKey, KeyStore vaultKeyStore) throws KeyStoreException {
        vaultKeyStore.setKeyEntry(vaultUri.toString(), secretKey, getPassword(2).toCharArray(), null);
    }

    /**
     * Migration uses this to keep each key under its original services alias rather than a URI.
     */
    private static void putSecretKeyByAlias(String alias, SecretKey secretKey, KeyStore vaultKeyStore) throws KeyStoreException {
        vaultKeyStore.setKeyEntry(alias, secretKey, getPassword(2).toCharArray(), null);
    }

    /**
     * Replaces the whole file with the keystore, protected by the given password: identifier 2's
     * for the vault, identifier 1's for the services store.
     */
    private static void saveKeyStore(KeyStore keyStore, File file, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            keyStore.store(outputStream, password);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Updates the URI's row with no selection, and the count of updated rows is not checked.
     */
    private static void updateUserData(Context context, Uri vaultUri, String userId, byte[] encryptedUserBytes) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("userdata", encryptedUserBytes);

        context.getContentResolver().update(vaultUri, values, null, null);
    }

    /**
     * tokenId 0 writes the ciphertext blob to the access token column and 1 to the refresh token
     * column; any other id throws before the provider is touched.
     */
    private static void updateToken(Context context, Uri vaultUri, byte[] encryptedTokenBytes, int tokenId) throws IllegalArgumentException {
        if (tokenId != 0 && tokenId != 1) {
            throw new IllegalArgumentException();
        } else {
            ContentValues values = new ContentValues();
            if (tokenId == 0) {
                values.put("accesstoken", encryptedTokenBytes);
            } else if (tokenId == 1) {
                values.put("refresh_token", encryptedTokenBytes);
            }

            context.getContentResolver().update(vaultUri, values, null, null);
        }
    }

    /**
     * Starts from an empty array, so a failed query, a null cursor or an empty result gives length
     * 0; a null blob in the first row is returned as null, which is why callers test for both.
     * Only the first row is read, and exceptions are swallowed.
     */
    private static byte[] queryUserData(Context context, Uri vaultUri, StringBuilder decryptedUserId) {
        byte[] returnData = new byte[0];
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(vaultUri, new String[]{"userid", "userdata"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (decryptedUserId != null) {
                    decryptedUserId.append(cursor.getString(cursor.getColumnIndex("userid")));
                }

                returnData = cursor.getBlob(cursor.getColumnIndex("userdata"));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }

        return returnData;
    }

    /**
     * Same pattern as queryUserData for the single column chosen by tokenId. An id other than 0 or
     * 1 runs no query and returns the empty array, and exceptions are printed, not thrown.
     */
    private static byte[] queryToken(Context context, Uri vaultUri, int tokenId) {
        byte[] returnData = new byte[0];
        Cursor cursor = null;

        try {
            if (tokenId == 0) {
                cursor = context.getContentResolver().query(vaultUri, new String[]{"accesstoken"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    returnData = cursor.getBlob(cursor.getColumnIndex("accesstoken"));
                }
            } else if (tokenId == 1) {
                cursor = context.getContentResolver().query(vaultUri, new String[]{"refresh_token"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    returnData = cursor.getBlob(cursor.getColumnIndex("refresh_token"));
                }
            }
        } catch (Exception e) {
            e. printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {

                }
            }
        }

        return returnData;
    }

    /**
     * Identifier 2 or above returns the full device id for the application context; anything
     * lower, such as the 1 used for the services store, returns the partial id. The keystores
     * therefore load only while DeviceIdentity reports the same values as when they were saved.
     */
    public static String getPassword(int identifier) {
        return identifier >= 2 ? DeviceIdentity.getInstance().getDeviceId(AppContext.getInstance().getApplicationContext()) : DeviceIdentity.getInstance().getPartialId();
    }
}
