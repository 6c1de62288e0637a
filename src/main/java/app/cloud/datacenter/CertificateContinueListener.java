/*
 * Handles the OK press on the certificate details dialog: it packs the certificate into a Bundle,
 * posts a DialogShowTask built with this listener to the UI thread, and dismisses the pressed
 * dialog.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import app.print.cert.CertificateInfo;

class CertificateContinueListener implements DialogInterface.OnClickListener {

	final CertificateInfo certificate;
	final Activity activity;
	final UntrustedCertificateDialog parent;

	CertificateContinueListener(UntrustedCertificateDialog parent,
			CertificateInfo certificate, Activity activity) {
		this.parent = parent;
		this.certificate = certificate;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Bundle bundle = new Bundle();
		bundle.putParcelable("UNTRUSTED_CERTIFICATE", certificate);
		// Click callbacks run on the UI thread, so runOnUiThread executes the task at once, before
		// dismiss is called.
		this.activity.runOnUiThread(new DialogShowTask(this, bundle));
		dialog.dismiss();
	}
}
