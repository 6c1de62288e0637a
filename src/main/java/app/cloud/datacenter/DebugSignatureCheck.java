/*
 * Reports whether the app package is signed with the standard Android debug certificate. It parses
 * each signing certificate as X.509 and compares its subject with the debug principal. The answer
 * is computed once and then served from static fields.
 */
package app.cloud.datacenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class DebugSignatureCheck {

    private static final X500Principal DEBUG_PRINCIPAL =
            new X500Principal("CN=Android Debug,O=Android,C=US");

    private static boolean debugSigned = false;

    private static boolean checked = false;

    public static boolean isDebugSigned(Context context) {
        // After the first call, the cached answer is returned without using the context.
        if (checked) {
            return debugSigned;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                boolean isDebug = false;
                Signature[] signatures =
                        pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // An empty signature array leaves isDebug false. The loop stops at the first
                // debug-signed certificate.
                for (int i = 0; i < signatures.length; ++i) {
                    InputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);

                    isDebug = cert.getSubjectX500Principal().equals(DEBUG_PRINCIPAL);
                    if (isDebug) {
                        break;
                    }
                }
                debugSigned = isDebug;

            } catch (PackageManager.NameNotFoundException nnfe) {
                // shouldn't happen
                debugSigned = false;
            } catch (CertificateException ce) {
                // might happen if X.509 parsing fails for some reason
                debugSigned = false;
            }
            // Because checked is set after the try, either caught failure also caches false.
            checked = true;
            return debugSigned;
        }
    }
}
