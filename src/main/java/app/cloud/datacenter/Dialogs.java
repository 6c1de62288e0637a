/*
 * Static factories that build themed AndroidX AlertDialogs for error, permission and confirmation
 * cases. Each returns the created dialog without showing it, so the caller must call show(). Every
 * method starts a fresh Builder with AppStyles.AppThemeDialog, sets string-resource text, and
 * wires either a caller-supplied listener, null, or one of the shared static listeners. A
 * ResultCallback passed in is wrapped in DialogCallbackClickListener, which closes the dialog and
 * then notifies the callback. The HTTP helpers route on the status code, and the location dialog
 * reads a flag from SecurePrefs.
 */
package app.cloud.datacenter;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog.Builder;

import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.secure.prefs.SecurePrefs;
import java.net.HttpURLConnection;

public class Dialogs {

    /**
     * Notified only through DialogCallbackClickListener, that is, when the dialog's button is
     * pressed. Closing the dialog with back or an outside touch reaches cancelListener instead and
     * never calls onAccepted.
     */
    public static interface ResultCallback {
        public void onAccepted();
    }

    /**
     * SecurePrefs key read by showLocationPermissionDialog. An absent entry is read as false, so
     * the give-access button label is used.
     */
    public static String doNotAskAgainKey = "DO_NOT_ASK_AGAIN_LOCATION_PERM_KEY";

    /**
     * Each of these four instances is created once and reused by every dialog here that attaches
     * it, instead of allocating a listener per call.
     */
    private static final DialogInterface.OnClickListener okListener = new NoOpClickListener();
    private static final DialogInterface.OnDismissListener dismissListener = new NoOpDismissListener();
    private static final DialogInterface.OnClickListener closeListener = new CancelDialogClickListener();
    private static final DialogInterface.OnCancelListener cancelListener =
            new CancelDialogListener();

    /**
     * Back or outside-touch cancellation goes to cancelListener, and the OK button goes to
     * closeListener.
     */
    public static androidx.appcompat.app.AlertDialog showFeatureDisabledDialog(Context context) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.error_feature_disabled);
        builder.setOnCancelListener(cancelListener);
        builder.setPositiveButton(StringIds.CORE_ok, closeListener);

        return builder.create();
    }

    /**
     * OK is placed in the negative-button slot, as in the callback variants below, so its position
     * differs from the positive-button dialogs.
     */
    public static androidx.appcompat.app.AlertDialog showNoNetworkDialog(Context context) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.CORE_error_no_network);
        builder.setOnCancelListener(cancelListener);
        builder.setNegativeButton(StringIds.CORE_ok, closeListener);

        return builder.create();
    }

    public static androidx.appcompat.app.AlertDialog showPluginServiceErrorDialog(Context context) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle("");
        builder.setMessage(StringIds.plugin_service_error);
        // A null listener still closes the dialog, since AlertDialog buttons dismiss it after any
        // click.
        builder.setPositiveButton(StringIds.CORE_ok, null);

        return builder.create();
    }

    /**
     * Also returned by showHttpErrorDialog for every status other than 401.
     */
    public static androidx.appcompat.app.AlertDialog showServerAdminErrorDialog(Context context) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_server);
        builder.setMessage(StringIds.please_contact_administrator);
        builder.setPositiveButton(StringIds.CORE_ok, null);

        return builder.create();
    }

    /**
     * Same text as showNoNetworkDialog, but OK runs the callback after closing. A back-press
     * cancel reaches only cancelListener, so callers must not rely on onAccepted to know the
     * dialog is gone.
     */
    public static androidx.appcompat.app.AlertDialog showNetworkErrorDialog(Context context, ResultCallback callback) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.CORE_error_no_network);
        final DialogInterface.OnClickListener clickListener =
                new DialogCallbackClickListener(callback);
        builder.setOnCancelListener(cancelListener);
        builder.setNegativeButton(StringIds.CORE_ok, clickListener);

        return builder.create();
    }

    /**
     * Shares its title with the save, capture and storage dialogs. Only the message resource
     * differs.
     */
    public static androidx.appcompat.app.AlertDialog showPrintDeniedDialog(Context context) {
        Builder builderRead = new Builder(context, AppStyles.AppThemeDialog);
        builderRead.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_READ_EXTERNAL_STORAGE);
        builderRead.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_READ_EXTERNAL_STORAGE_PRINT);
        builderRead.setPositiveButton(StringIds.CORE_ok, okListener);
        return builderRead.create();
    }

    public static androidx.appcompat.app.AlertDialog showSaveDeniedDialog(Context context) {
        Builder builderRead = new Builder(context, AppStyles.AppThemeDialog);
        builderRead.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_READ_EXTERNAL_STORAGE);
        builderRead.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_READ_EXTERNAL_STORAGE_SAVE);
        builderRead.setPositiveButton(StringIds.CORE_ok, okListener);
        return builderRead.create();
    }

    /**
     * Same title and message as showSaveDeniedDialog. The caller's listener replaces okListener,
     * so the caller controls what happens after OK.
     */
    public static androidx.appcompat.app.AlertDialog showStorageSaveDialog(Context context, DialogInterface.OnClickListener listener) {
        Builder builderRead = new Builder(context, AppStyles.AppThemeDialog);
        builderRead.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_READ_EXTERNAL_STORAGE);
        builderRead.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_READ_EXTERNAL_STORAGE_SAVE);
        builderRead.setPositiveButton(StringIds.CORE_ok, listener);
        return builderRead.create();
    }

    /**
     * Follows the same callback wiring as showNetworkErrorDialog, only with server error texts.
     */
    public static androidx.appcompat.app.AlertDialog showInvalidServerDialog(Context context, ResultCallback callback) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_server);
        builder.setMessage(StringIds.CORE_error_invalid_acim_server);
        final DialogInterface.OnClickListener clickListener =
                new DialogCallbackClickListener(callback);
        builder.setOnCancelListener(cancelListener);
        builder.setNegativeButton(StringIds.CORE_ok, clickListener);
        return builder.create();
    }

    /**
     * Only reports the untrusted certificate. OK closes the dialog and runs the callback without
     * changing how the certificate is handled.
     */
    public static androidx.appcompat.app.AlertDialog showUntrustedCertificateDialog(
            Context context, ResultCallback callback) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_server);
        builder.setMessage(StringIds.CORE_error_untrusted_certificate);
        final DialogInterface.OnClickListener clickListener =
                new DialogCallbackClickListener(callback);
        builder.setOnCancelListener(cancelListener);
        builder.setNegativeButton(StringIds.CORE_ok, clickListener);
        return builder.create();
    }

    public static androidx.appcompat.app.AlertDialog showLoginServerUnavailableDialog(
            Context context, ResultCallback callback) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.login_code_server_not_available);
        final DialogInterface.OnClickListener clickListener =
                new DialogCallbackClickListener(callback);
        builder.setOnCancelListener(cancelListener);
        builder.setNegativeButton(StringIds.CORE_ok, clickListener);
        return builder.create();
    }

    /**
     * Example: 401 returns the session-expired dialog, while 403, 404 or 500 all return the
     * administrator-contact dialog.
     */
    public static androidx.appcompat.app.AlertDialog showHttpErrorDialog(Context context, int statusCode) {
        // 401: the server session has expired
        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            return showSessionExpiredDialog(context);
        } else {
            return showServerAdminErrorDialog(context);
        }
    }

    /**
     * For 401 this delegates to the session-expired callback dialog. Any other code, for example
     * 500, builds the administrator-contact dialog inline, so that dialog also gets cancelListener
     * and the callback, which showServerAdminErrorDialog lacks. Either way OK ends in onAccepted.
     */
    public static androidx.appcompat.app.AlertDialog showHttpErrorWithCallbackDialog(
            Context context, int statusCode, ResultCallback callback) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            return showSessionExpiredWithCallbackDialog(context, callback);
        } else {
            Builder builder = new Builder(context, AppStyles.AppThemeDialog);
            builder.setTitle(StringIds.CORE_error_server);
            builder.setMessage(StringIds.please_contact_administrator);
            builder.setOnCancelListener(cancelListener);
            builder.setNegativeButton(StringIds.CORE_ok, new DialogCallbackClickListener(callback));
            return builder.create();
        }
    }

    public static androidx.appcompat.app.AlertDialog showCaptureDeniedDialog(Context context) {
        Builder builderRead = new Builder(context, AppStyles.AppThemeDialog);
        builderRead.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_READ_EXTERNAL_STORAGE);
        builderRead.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_READ_EXTERNAL_STORAGE_CAPTURE);
        builderRead.setPositiveButton(StringIds.CORE_ok, okListener);
        return builderRead.create();
    }

    public static androidx.appcompat.app.AlertDialog showCameraDeniedDialog(Context context) {
        Builder builderCamera = new Builder(context, AppStyles.AppThemeDialog);
        builderCamera.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_CAMERA);
        builderCamera.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_CAMERA);
        builderCamera.setPositiveButton(StringIds.CORE_ok, okListener);
        return builderCamera.create();
    }

    /**
     * The dismiss listener fires however the dialog closes, whether after OK or after a back-press
     * cancel, so it suits follow-up work that must run in both cases.
     */
    public static androidx.appcompat.app.AlertDialog showStorageConfigDialog(Context context, DialogInterface.OnDismissListener listener) {
        Builder builderRead = new Builder(context, AppStyles.AppThemeDialog);
        builderRead.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_READ_EXTERNAL_STORAGE);
        builderRead.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_READ_EXTERNAL_STORAGE_CONFIG);
        builderRead.setPositiveButton(StringIds.CORE_ok, okListener);
        builderRead.setOnDismissListener(listener);
        return builderRead.create();
    }

    /**
     * No cancel listener is set and the OK listener is null, so both a back press and OK simply
     * close the dialog.
     */
    public static androidx.appcompat.app.AlertDialog showSessionExpiredDialog(Context context) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.server_connection_error);
        builder.setMessage(StringIds.server_session_expired_try_again);

        builder.setPositiveButton(StringIds.CORE_ok, null);

        return builder.create();
    }

    public static androidx.appcompat.app.AlertDialog showSessionExpiredWithCallbackDialog(
            Context context, Dialogs.ResultCallback callback) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.server_connection_error);
        builder.setMessage(StringIds.server_session_expired_try_again);
        final DialogInterface.OnClickListener clickListener =
                new DialogCallbackClickListener(callback);
        builder.setOnCancelListener(cancelListener);
        builder.setNegativeButton(StringIds.CORE_ok, clickListener);
        return builder.create();
    }

    /**
     * errorCode must not be null, because equals is called on it. The comparison is exact and
     * case-sensitive: "empty" selects the empty-file text, while "Empty" or any unlisted code
     * keeps the unknown-error text set first.
     */
    public static androidx.appcompat.app.AlertDialog showConfigFileErrorDialog(Context context, String errorCode,
                                                                    DialogInterface.OnClickListener listener) {
        CharSequence message = context.getText(StringIds.ERROR_CONFIG_FILE_LOADING_UNKNOWN);

        if (errorCode.equals("empty"))
            message = context.getText(StringIds.ERROR_CONFIG_FILE_LOADING_EMPTY);
        else if (errorCode.equals("cannot_open_file"))
            message = context.getText(StringIds.ERROR_CONFIG_FILE_LOADING_PERMISSION);
        else if (errorCode.equals("file_not_found"))
            message = context.getText(StringIds.ERROR_CONFIG_FILE_LOADING_NO_FILE);
        else if (errorCode.equals("invalid"))
            message = context.getText(StringIds.ERROR_CONFIG_FILE_LOADING_INVALID);
        else if (errorCode.equals("unknown"))
            message = context.getText(StringIds.ERROR_CONFIG_FILE_LOADING_UNKNOWN);

        // Resolved to a CharSequence here because the message was resolved the same way. Both go
        // to the CharSequence overloads of setTitle and setMessage.
        CharSequence title = context.getText(StringIds.CORE_error_general);

        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(StringIds.CORE_ok, listener);

        return builder.create();
    }

    /**
     * No title is set. With setCancelable(false) back and outside touches are ignored, so pressing
     * OK, and with it the listener, is the only way to close the dialog.
     */
    public static androidx.appcompat.app.AlertDialog showHeldJobClearDialog(Context context, DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new Builder(context, AppStyles.AppThemeDialog);

        builder.setMessage(StringIds.held_job_clear_confirmation);

        builder.setPositiveButton(StringIds.CORE_ok, listener);
        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * Not cancelable, so the caller's listener runs whenever the dialog closes through its single
     * button.
     */
    public static androidx.appcompat.app.AlertDialog showPrinterUnavailableDialog(Context context, DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new Builder(context, AppStyles.AppThemeDialog);

        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.printer_may_not_be_available);

        builder.setCancelable(false);

        builder.setPositiveButton(StringIds.CORE_ok, listener);

        return builder.create();
    }

    /**
     * Labels the only button with the dismiss string rather than OK. Non-cancelable like the
     * printer dialog.
     */
    public static androidx.appcompat.app.AlertDialog showDeviceUnreachableDialog(Context context, DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new Builder(context, AppStyles.AppThemeDialog);

        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.device_not_reachable);

        builder.setCancelable(false);

        builder.setPositiveButton(StringIds.dismiss, listener);

        return builder.create();
    }

    public static androidx.appcompat.app.AlertDialog showSecuredPdfDialog(Context context, DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new Builder(context, AppStyles.AppThemeDialog);

        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.error_secured_pdf);

        builder.setPositiveButton(StringIds.CORE_ok, listener);

        return builder.create();
    }

    /**
     * A plain notice. The null listener means OK only closes the dialog.
     */
    public static androidx.appcompat.app.AlertDialog showNoPagesSelectedDialog(Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.cannot_print_no_pages_selected);

        builder.setPositiveButton(StringIds.CORE_ok, null);

        return builder.create();
    }

    /**
     * Keep is wired to the negative button and clear to the positive. Because the dialog is not
     * cancelable, exactly one of the two listeners runs before it closes.
     */
    public static androidx.appcompat.app.AlertDialog showHeldJobClearChoiceDialog(Context context,
                                                                       DialogInterface.OnClickListener keepListener,
                                                                       DialogInterface.OnClickListener clearListener) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.held_job_clear_dlg_title);
        builder.setMessage(StringIds.held_job_clear_dlg_msg);

        builder.setNegativeButton(StringIds.held_job_clear_dlg_btn_keep, keepListener);
        builder.setPositiveButton(StringIds.held_job_clear_dlg_btn_clear, clearListener);
        builder.setCancelable(false);

        return builder.create();
    }

    public static androidx.appcompat.app.AlertDialog showPrintJobErrorDialog(Context context,
                                                                  DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.error_generating_print_job);

        builder.setPositiveButton(StringIds.CORE_ok, listener);

        return builder.create();
    }

    /**
     * The GPS-specific text is used only when both flags are true. For example, mandatoryGps true
     * with isStorageNetworkEnabled false falls to the generic permission prompt.
     */
    public static androidx.appcompat.app.AlertDialog showLocationPermissionDialog(Context context, boolean mandatoryGps, boolean isStorageNetworkEnabled, DialogInterface.OnClickListener clearListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new Builder(context, AppStyles.AppThemeDialog);
        if (mandatoryGps && isStorageNetworkEnabled) {
            builder.setTitle(StringIds.location_required_dialog_title);
            builder.setMessage(StringIds.only_gps_required);
            // Cancel here has a null listener and only closes, while OK calls clearListener.
            builder.setNegativeButton(StringIds.CORE_cancel, null);
            builder.setPositiveButton(StringIds.CORE_ok, clearListener);

        } else {
            // Runs before the read so the flag comes from SecurePrefs after its refresh rather
            // than whatever was read earlier.
            SecurePrefs.refresh();
            // Once the user chose "don't ask again", access can only be granted from the settings
            boolean dontAskEnabled = SecurePrefs.getBoolean(doNotAskAgainKey, false);
            // The fully qualified name resolves to the same StringIds class as the import.
            int btnText = dontAskEnabled ? app.print.ids.StringIds.permission_go_settings : app.print.ids.StringIds.permission_give_access;

            builder.setMessage(StringIds.permission_request_message);
            // Both buttons share clearListener, so the listener must check which (BUTTON_POSITIVE
            // or BUTTON_NEGATIVE) to tell the choice apart.
            builder.setPositiveButton(btnText, clearListener);
            builder.setNegativeButton(StringIds.permission_cancel, clearListener);
        }
        // Applies to both branches, so the user must press one of the two buttons.
        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * Adapts a ResultCallback to a button click. Close first, notify second, so the callback sees
     * the dialog already closed.
     */
    private static class DialogCallbackClickListener implements android.content.DialogInterface.OnClickListener {

        private final Dialogs.ResultCallback callback;

        public DialogCallbackClickListener(Dialogs.ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel() also fires the dialog's OnCancelListener (the shared cancelListener set by
            // the callers here) before onAccepted runs. A null dialog skips closing, but the
            // callback still runs.
            if (dialog != null) {
                dialog.cancel();
                dialog.dismiss();
            }
            // A null callback is allowed. The click then only closes the dialog.
            if (callback != null) {
                callback.onAccepted();
            }
        }
    }
}
