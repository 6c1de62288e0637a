/*
 * Backend that writes through android.util.Log and takes its Context lazily from AppContext. Its
 * level check allows every level when the app is signed with the standard Android debug
 * certificate, and otherwise defers to Log.isLoggable for the tag.
 */
package c.b.d.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import app.log.LogBackend;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

// Loaded by name through reflection from LoggerDelegate.
public class b implements LogBackend {
    /**
     * Compared with each signer certificate's subject distinguished name.
     */
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
    private Context context;

    @Override
    public Context getContext() {
        // The backend is created by reflection without arguments, so it takes the application
        // once that exists.
        if (context == null) {
            context = AppContext.getInstance();
        }
        return context;
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void errorWithException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // Log.isLoggable can reject tags longer than 23 characters, so longer tags are cut to
        // their first 22; a 30-character tag keeps 22.
        String TAG = tag.length() > 23 ? tag.substring(0, 22) : tag;
        // The signature check runs first and on every call, so debug-signed builds never consult
        // Log.isLoggable.
        return isDebugBuild(getContext()) || Log.isLoggable(TAG, level);
    }


    private boolean isDebugBuild(Context context) {
        try {
            // GET_SIGNATURES yields the signer certificates, each parsed as X.509.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            for (Signature signature : info.signatures) {
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                // A match on any one signer is enough.
                if (cert.getSubjectX500Principal().equals(debugPrincipal)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // treated as not signed with the debug certificate
        }

        return false;
    }
}
