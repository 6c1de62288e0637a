/*
 * Builds the dialogs shown for an untrusted server certificate through one lazily created shared
 * instance. showUntrustedCertificateChain wraps the first certificate of the chain in a
 * CertificateInfo bundle and posts a PrimaryDialogShowTask to the UI thread. createUntrustedDialog
 * lists view, cancel and continue items handled by CertDialogListener.
 * createCertificateDetailsDialog shows subject, issuer and validity, and its OK button posts
 * DialogShowTask with the same bundle key through CertificateContinueListener. The accepted flag
 * is only read here, through getAccepted.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import java.security.cert.X509Certificate;

import app.print.cert.CertificateInfo;
import app.print.ids.AppColors;
import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;

/**
 * This class is a singleton which builds the untrusted certificate dialogs
 */
public class UntrustedCertificateDialog {
	/**
	 * Created on the first getInstance call, under the class lock.
	 */
	private static UntrustedCertificateDialog instance = null;
	/**
	 * Starts false, and nothing in this class sets it; being package-private, other classes in the
	 * package can change it.
	 */
	boolean accepted = false;

	/**
	 * This is a private constructor to block instantiation outside the getInstance method.
	 */
	private UntrustedCertificateDialog() {
	}

	/**
	 * The order of texts fixes the item index that CertDialogListener receives: 0 is view
	 * certificate, 1 is cancel and 2 is continue. Because setCancelable(false) blocks back-press
	 * and outside-touch cancel, the cancel listener runs only when the dialog is cancelled in
	 * code.
	 */
	public AlertDialog createUntrustedDialog(Activity activity, CertificateInfo certificate){

		String buttonViewCertificateText = activity.getResources().getString(StringIds.UntrustedCertificatePopup_initial_view_certificate_button);
		String buttonCancelText = activity.getResources().getString(StringIds.CORE_cancel);
		String buttonContinueText = activity.getResources().getString(StringIds.CORE_continue);

		Integer hint_text_color = 0;

		// The two-argument getColor that takes a theme exists only from API 23 (M); older releases
		// use the single-argument form.
		hint_text_color =   (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				? activity.getResources().getColor(AppColors.colorHighlight, activity.getTheme())
				: activity.getResources().getColor(AppColors.colorHighlight);

		// Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so
		// 0xFF0A7BC2 becomes #0A7BC2, the form the font tag's color attribute takes.
		String colorStr = String.format("#%06X", (0xFFFFFF & hint_text_color));

		Spanned texts[] = null;
		texts = new Spanned[]{Html.fromHtml("<b><font color='" + colorStr+ "'>" +buttonViewCertificateText+ "</font></b>"),Html.fromHtml("<b><font color='" + colorStr+ "'>" +buttonCancelText+ "</font></b>"), Html.fromHtml("<b><font color='" + colorStr+ "'>" +buttonContinueText+ "</font></b>")};

		AlertDialog.Builder untrustedCertificateDialogBuilder = new AlertDialog.Builder(activity, AppStyles.AppThemeDialog);
		LayoutInflater inflater = activity.getLayoutInflater();
		View titleView = inflater.inflate(LayoutIds.untrusted_cert_dialog_title, null);
		untrustedCertificateDialogBuilder.setCustomTitle(titleView);
		untrustedCertificateDialogBuilder.setCancelable(false);
		untrustedCertificateDialogBuilder.setItems(texts, new CertDialogListener(this, certificate, activity));
		untrustedCertificateDialogBuilder.setOnCancelListener(new CertDialogCancelListener(this));
		return untrustedCertificateDialogBuilder.create();
	}

	/**
	 * @return the singleton instance of this class
	 */
	public static synchronized UntrustedCertificateDialog getInstance() {

		if (null == instance) {
			instance = new UntrustedCertificateDialog();
		}
		return instance;
	}

	/**
	 * Gives "issuer DN : serial" with the serial in decimal from BigInteger.toString; a serial of
	 * 0x1234 prints as 4660.
	 */
	public static String describeCertificate(X509Certificate x509Certificate){

		StringBuilder message = new StringBuilder();	
		message.append(x509Certificate.getIssuerDN().toString() + " : " + x509Certificate.getSerialNumber().toString());
		return message.toString();
	}


	/**
	 * This method returns boolean that if certificate was accepted or not
	 *
	 * @return accepted
	 */
	public boolean getAccepted() {
		return accepted;
	}

	/**
	 * This method will create new alert  with information about the "Untrusted Certificate"
	 *
	 * @param activity - the activity to use
	 * @param x509Certificate   - the untrusted certificate to display
	 */
	private void showUntrustedCertificate(Activity activity, X509Certificate x509Certificate) {
		Bundle bundle = new Bundle();
		CertificateInfo certificate = new CertificateInfo(x509Certificate);
		// Uses the same bundle key that CertificateContinueListener uses for its bundle.
		bundle.putParcelable("UNTRUSTED_CERTIFICATE", certificate);
		// runOnUiThread runs the task at once when called on the UI thread and otherwise posts it,
		// so this method can be called from any thread.
		activity.runOnUiThread(new PrimaryDialogShowTask(this, activity ,bundle));
	}

	/**
	 * Display a warning to an activity
	 * @param activity
	 */
	public void showWarning(Activity activity){
		// Posts a DialogDismissTask for this instance and the activity to the UI thread; what it
		// displays or closes is decided by that task.
		activity.runOnUiThread(new DialogDismissTask(this, activity));
	}

	/**
	 * This method will display the untrusted certificate chain
	 *
	 * @param activity              - the activity to use
	 * @param x509CertificateChain  - the untrusted certificate chain to display
	 */
	public void showUntrustedCertificateChain(Activity activity, X509Certificate[] x509CertificateChain) {

		// Only the first certificate in the chain is shown. An empty array throws
		// ArrayIndexOutOfBoundsException.
		X509Certificate x509Certificate = x509CertificateChain[0];
		showUntrustedCertificate(activity, x509Certificate);
	}

	/**
	 * Builds one HTML message from localized labels and CertificateInfo values, each label
	 * followed by a break and its value, with blank lines between fields and the three section
	 * headers passed through bold. Values are concatenated unescaped, so a null field shows as the
	 * text "null".
	 */
	public AlertDialog createCertificateDetailsDialog(Activity activity, CertificateInfo certificate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AppStyles.AppThemeDialog);

		// The only button is positive: OK hands the same certificate to
		// CertificateContinueListener, which reposts a DialogShowTask and dismisses this dialog.
		builder.setPositiveButton(StringIds.CORE_ok, new CertificateContinueListener(this, certificate, activity));
		builder.setTitle(StringIds.UntrustedCertificatePopup_certificate_detail_title);
		builder.setMessage(Html
				.fromHtml(activity.getResources().getText(
						StringIds.UntrustedCertificatePopup_certificate_detail_body)
						+ "<br />"
						+ "<br />"
						+ bold(activity.getResources().getText(
								StringIds.UntrustedCertificatePopup_certificate_detail_issued_to))
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_common_name)
						+ "<br />"
						+ certificate
								.getSubject()
								.getCommonName()
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_organization)
						+ "<br />"
						+ certificate
								.getSubject()
								.getOrganization()
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_organizational_unit)
						+ "<br />"
						+ certificate
								.getSubject()
								.getOrganizationalUnit()
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_serial_number)
						+ "<br />"
						+ certificate
								.getSubject().getSerial()
						+ "<br />"

						+ "<br />" + "<br />"

						+ bold(activity.getResources().getText(
								StringIds.UntrustedCertificatePopup_certificate_detail_issued_by))
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_common_name)
						+ "<br />"
						+ certificate
								.getIssuer()
								.getCommonName()
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_organization)
						+ "<br />"
						+ certificate
								.getIssuer()
								.getOrganization()
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_organizational_unit)
						+ "<br />"
						+ certificate
								.getIssuer()
								.getOrganizationalUnit()
						+ "<br />"
						+ "<br />"
						+ "<br />"
						+ bold(activity.getResources().getText(
								StringIds.UntrustedCertificatePopup_certificate_detail_validity))
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_issued_on)
						+ "<br />"
						+ certificate
								.getIssuedOn()
						+ "<br />"
						+ "<br />"

						+ activity
								.getResources()
								.getText(
										StringIds.UntrustedCertificatePopup_certificate_detail_expires_on)
						+ "<br />"
						+ certificate
								.getExpiresOn()
						+ "<br />"));
		// The dialog is returned unshown, so the caller decides when to display it.
		return builder.create();
	}

	/**
	 * Wraps the text in b tags without escaping it, for use only inside the Html.fromHtml message
	 * above.
	 */
	private String bold(CharSequence t) {
		return "<b>" + t + "</b>";
	}
}
