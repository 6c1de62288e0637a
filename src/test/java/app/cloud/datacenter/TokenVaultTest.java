/*
 * Robolectric tests of TokenVault covering three cases: credentials and tokens are stored
 * encrypted in a content-provider row and read back, a token reads as empty until one is stored,
 * and a failed key migration leaves the source keystore in place. RowProvider replaces the
 * services table with one in-memory row. Its update merges the given columns into a static map,
 * and its query returns the requested columns of that map as a single row, whatever URI or
 * selection is passed.
 */
package app.cloud.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TokenVaultTest {

    /** One services row kept in memory, holding the columns the vault writes. */
    public static class RowProvider extends ContentProvider {
        /**
         * The row is static, so it outlives provider instances and is shared between tests;
         * tokenIsEmptyUntilOneIsStored clears it before use.
         */
        static final Map<String, Object> row = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return uri; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            for (String key : values.keySet()) {
                // Values are merged rather than replaced, so a later token write keeps the
                // credential columns written earlier.
                row.put(key, values.get(key));
            }
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column never written reads back as null in the cursor.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
            return cursor;
        }
    }

    @Test
    public void credentialsAndTokensAreStoredEncryptedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RowProvider.class, "test.services");
        Uri vaultUri = Uri.parse("content://test.services/services/7");

        TokenVault.storeUserCredentials(context, vaultUri, "alice", "user-data");
        TokenVault.storeToken(context, vaultUri, "access-token-1", 0);
        // The int argument picks the token slot. This test keeps the access token in 0 and the
        // refresh token in 1, and expects them apart when read.
        TokenVault.storeToken(context, vaultUri, "refresh-token-1", 1);

        assertTrue(TokenVault.hasCredentials(context, vaultUri));
        assertEquals("access-token-1", TokenVault.getToken(context, vaultUri, 0));
        assertEquals("refresh-token-1", TokenVault.getToken(context, vaultUri, 1));
        StringBuilder user = new StringBuilder();
        StringBuilder data = new StringBuilder();
        TokenVault.decryptUserCredentials(context, vaultUri, user, data);
        assertEquals("alice", user.toString());
        assertEquals("user-data", data.toString());
        // ISO-8859-1 maps each stored byte to exactly one char. The containment check therefore
        // works on any ciphertext bytes and proves the plain token text is not stored.
        String stored = new String((byte[]) RowProvider.row.get("accesstoken"), StandardCharsets.ISO_8859_1);
        assertFalse(stored.contains("access-token-1"));

        TokenVault.removeCredentials(context, vaultUri);
        assertFalse(TokenVault.hasCredentials(context, vaultUri));
        // Once the credentials are removed, a token reads as an empty string, not null.
        assertEquals("", TokenVault.getToken(context, vaultUri, 0));
    }

    @Test
    public void tokenIsEmptyUntilOneIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears columns left by the other test so that no token exists yet in this row.
        RowProvider.row.clear();
        Robolectric.setupContentProvider(RowProvider.class, "test.services");
        Uri vaultUri = Uri.parse("content://test.services/services/8");

        TokenVault.storeUserCredentials(context, vaultUri, "bob", "user-data");

        // Storing credentials alone does not create a token, so slot 0 reads as an empty string.
        assertEquals("", TokenVault.getToken(context, vaultUri, 0));
    }

    @Test
    public void servicesKeysStayWhenTheVaultCannotBeWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same password protects the keystore and its key entry, and is then handed to
        // migrateKeys so it can open the file.
        char[] password = TokenVault.getPassword(1).toCharArray();
        KeyStore services = KeyStore.getInstance(KeyStore.getDefaultType());
        services.load(null, password);
        // A single secret-key entry under a content URI alias gives migrateKeys something to move.
        services.setKeyEntry("content://services/3", new SecretKeySpec(new byte[16], "AES"), password, null);
        File servicesFile = new File(context.getFilesDir(), "services.keys");
        try (OutputStream out = new FileOutputStream(servicesFile)) {
            services.store(out, password);
        }

        // the vault's folder is a plain file, so the vault can't be written
        TokenVault.migrateKeys(context, servicesFile, new File(servicesFile, "vault.lxk"), password);

        // The source keystore must still exist after the failed migration, so its keys are not
        // lost.
        assertTrue(servicesFile.exists());
    }
}
