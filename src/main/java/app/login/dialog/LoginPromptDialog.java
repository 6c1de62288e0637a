/*
 * Shows a login prompt with username and password fields, an optional domain spinner and Skip/OK
 * buttons, and hands a LoginResult to a CoreEventListener when the dialog closes. Callers set the
 * title, hints, labels, domains and request code through the public setters before the view is
 * created, because inflateContent copies those fields into the views only once. The listener
 * classes in this package read and write the package-private fields directly. ValidationWatcher
 * and updateButtons toggle OK as the text changes, ButtonClickListener fills result and dismisses
 * the dialog, and onDismiss forwards result to the callback.
 */
package app.login.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import app.ui.theme.FontColorIds;
import app.login.LayoutIds;
import app.print.ids.ViewIds;
import app.ui.accessibility.FocusHelper;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class LoginPromptDialog extends BaseLoginDialog {
    /** The event tag under which the result is handed to the callback. */
    public static final String TAG = "LoginPromptDialog";
    private CoreEventListener callback;
    private ArrayAdapter<String> domainAdapter;
    private String[] domains;
    private String usernameHint;
    private String passwordHint;
    private String statusText;
    private String skipLabel;
    private String okLabel;
    /**
     * Copied into the result's flags on every button click.
     */
    private int requestCode;
    private int userType;
    /**
     * Created lazily by getLock and passed as the result payload, so every result from one dialog
     * carries the same object.
     */
    private Object lock;
    private String title;
    /**
     * Applied as LengthFilter caps on the two fields in inflateContent, so input beyond 255
     * characters is not accepted.
     */
    private int usernameMaxLength = 255;
    private int passwordMaxLength = 255;
    /**
     * Initial text put into the fields by inflateContent.
     */
    private String usernameValue = "";
    private String passwordValue = "";
    /**
     * Index into domains for the spinner's first selection. selectDomain sets it through indexOf,
     * which gives -1 for a value not in the list.
     */
    private int selectedDomainIndex = 0;
    /**
     * Empty until the spinner reports a selection. ButtonClickListener appends it after "@" to the
     * username.
     */
    String selectedDomain = "";
    /**
     * A null validator skips that check. With both validators null, only whether the fields are
     * empty decides whether OK is enabled.
     */
    InputValidator usernameValidator = null;
    InputValidator passwordValidator = null;
    EditText passwordField;
    EditText usernameField;
    Spinner domainSpinner;
    Button skipButton;
    Button okButton;
    /**
     * Stays null until Skip or OK is clicked. A dialog closed by back or an outside touch before
     * any click therefore sends nothing to the callback.
     */
    LoginResult result;
    private TextView titleView;
    private TextView domainLabel;
    private TextView statusView;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;

    /**
     * One instance of each listener serves both buttons and both text fields. The click listener
     * tells the buttons apart by view id.
     */
    private final View.OnClickListener clickListener = new ButtonClickListener(this);
    private final TextWatcher textWatcher = new ValidationWatcher(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 4: SOFT_INPUT_STATE_VISIBLE
        getDialog().getWindow().setSoftInputMode(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1: FEATURE_NO_TITLE
        getDialog().getWindow().requestFeature(1);
        // An outside touch dismisses the dialog and so still reaches onDismiss.
        getDialog().setCanceledOnTouchOutside(true);
        return inflateContent(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private View inflateContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.dialog_login_prompt, container, false);
        this.titleView = (TextView) view.findViewById(ViewIds.tvLoginTitle);
        this.usernameField = (EditText) view.findViewById(ViewIds.etUsernameValue);
        this.passwordField = (EditText) view.findViewById(ViewIds.etPasswordValue);
        this.domainSpinner = (Spinner) view.findViewById(ViewIds.spinnerDomain);
        this.domainLabel = (TextView) view.findViewById(ViewIds.tvDomainLbl);
        this.statusView = (TextView) view.findViewById(ViewIds.tvStatus);
        this.skipButton = (Button) view.findViewById(ViewIds.btnSkip);
        this.okButton = (Button) view.findViewById(ViewIds.btnOk);
        this.usernameLayout = (TextInputLayout) view.findViewById(ViewIds.text_input_layout1);
        this.passwordLayout = (TextInputLayout) view.findViewById(ViewIds.text_input_layout2);
        // The title is kept to one ellipsized line. It is made focusable with a content
        // description so accessibility services can announce it.
        this.titleView.setMaxLines(1);
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setText(this.title);
        this.titleView.setFocusable(true);
        this.titleView.setContentDescription(this.title + " Edit box. User name.");
        FocusHelper.attachFocusListener(this.titleView, null);
        this.titleView.clearFocus();
        this.usernameLayout.setHint(this.usernameHint);
        this.passwordLayout.setHint(this.passwordHint);
        this.usernameField.setText(this.usernameValue);
        this.passwordField.setText(this.passwordValue);
        this.statusView.setText(getStatusText());
        this.skipButton.setText(this.skipLabel);
        this.okButton.setText(this.okLabel);
        // Without domains, the spinner and its label are hidden and selectedDomain stays empty, so
        // no domain is appended to the username.
        if (this.domains != null) {
            this.domainAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, this.domains);
            this.domainSpinner.setAdapter(this.domainAdapter);
            // Preselects the index chosen by selectDomain, which is 0 by default.
            this.domainSpinner.setSelection(this.selectedDomainIndex);
            this.domainSpinner.setOnItemSelectedListener(new DomainSelectedListener(this));
        } else {
            this.domainSpinner.setVisibility(View.GONE);
            this.domainLabel.setVisibility(View.GONE);
        }
        setCancelable(true);
        this.usernameField.setOnKeyListener(new UsernameKeyListener(this));
        this.usernameField.setOnFocusChangeListener(new UsernameFocusListener(this));
        this.passwordField.setOnKeyListener(new PasswordKeyListener(this));
        this.passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        this.usernameField.addTextChangedListener(this.textWatcher);
        this.passwordField.addTextChangedListener(this.textWatcher);
        this.skipButton.setOnClickListener(this.clickListener);
        this.okButton.setOnClickListener(this.clickListener);
        // setFilters replaces any filters from the layout with a single length cap.
        this.usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.usernameMaxLength)});
        this.passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.passwordMaxLength)});
        // The prefilled text was set before the watcher was attached, so no change event fired.
        // This call sets OK's first state.
        updateButtons();
        return view;
    }

    public void setCallback(CoreEventListener callback) {
        this.callback = callback;
    }

    /**
     * Hands the result of a Skip or OK click to the callback when the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Nothing is sent without a callback or before any button click.
        if (this.callback != null && this.result != null) {
            this.callback.onEvent(TAG, this.result);
        }
    }

    protected LoginResult getResult() {
        return this.result;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHints(String usernameHint, String passwordHint) {
        this.usernameHint = usernameHint;
        this.passwordHint = passwordHint;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * A null array is ignored, which keeps any earlier domains.
     */
    public void setDomains(String[] domains) {
        if (domains == null) {
            return;
        }
        this.domains = domains;
    }

    /**
     * Must be called after setDomains, or the call is ignored. Example: domains {"a", "b"} and "b"
     * give index 1.
     */
    public void selectDomain(String domainValue) {
        if (domainValue != null && this.domains != null) {
            this.selectedDomainIndex = Arrays.asList(this.domains).indexOf(domainValue);
        }
    }

    public void setButtonLabels(String skip, String ok) {
        this.skipLabel = skip;
        this.okLabel = ok;
    }

    /**
     * Boxes the stored int; ButtonClickListener unboxes it again for the result flags.
     */
    final Integer getRequestCode() {
        return this.requestCode;
    }

    private String getStatusText() {
        return this.statusText;
    }

    /**
     * Enables OK only when both fields are non-empty and greys it otherwise. Skip stays enabled
     * either way. The validators are not consulted here.
     */
    final void updateButtons() {
        String username = this.usernameField.getText().toString();
        String password = this.passwordField.getText().toString();
        if (username == null || username.equals("") || password == null || password.equals("")) {
            Log.d("CDLoginPrompt", "fields empty!");
            this.skipButton.setEnabled(true);
            this.okButton.setEnabled(false);
            this.okButton.setTextColor(Color.GRAY);
            return;
        }
        this.okButton.setEnabled(true);
        this.skipButton.setEnabled(true);
        this.okButton.setTextColor(getResources().getColor(FontColorIds.colorAccent));
    }

    int getUserType() {
        return this.userType;
    }

    /**
     * Creates the object on first use and returns the same one afterwards.
     */
    Object getLock() {
        if (this.lock == null) {
            this.lock = new Object();
        }
        return this.lock;
    }

    /**
     * Returns true to accept the given text. ValidationWatcher and ButtonClickListener use it for
     * both fields.
     */
    public interface InputValidator {
        boolean validate(String str);
    }
}
