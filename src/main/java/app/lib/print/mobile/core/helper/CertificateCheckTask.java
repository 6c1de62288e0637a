/*
 * Makes one HTTPS connection attempt off the main thread and reports the outcome to an optional
 * listener. doInBackground turns the address into an https URL, connects with ten-second timeouts,
 * and maps success to true and any exception to false. onPostExecute then passes that result to
 * the listener on the main thread.
 */
package app.lib.print.mobile.core.helper;

import android.os.AsyncTask;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Checks whether a device's HTTPS certificate is trusted by the platform: a TLS handshake with the
 * default trust store succeeds.
 */
public class CertificateCheckTask extends AsyncTask<Void, Void, Boolean> {

    public interface CertificateCheckListener {
        void onCertificateChecked(boolean valid);
    }

    private final String address;
    private final CertificateCheckListener listener;

    public CertificateCheckTask(String address, CertificateCheckListener listener) {
        this.address = address;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpsURLConnection connection = null;
        try {
            String url = address.startsWith("https://") ? address : "https://" + address.replaceFirst("^http://", "");
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            return Boolean.TRUE;
        } catch (Exception e) {
            // Timeouts and unreachable hosts also land here, so false does not single out a
            // certificate problem.
            return Boolean.FALSE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean valid) {
        if (listener != null) {
            listener.onCertificateChecked(valid);
        }
    }
}
