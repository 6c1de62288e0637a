/*
 * Fragment for the print-from-web screen. It inflates its layout and hands lifecycle work to a
 * WebPrintPresenter created along with the fragment. The presenter binds views in onViewCreated,
 * reloads the address in onResume, releases resources in onPause, dismisses dialogs in onStop, and
 * destroys the web view in onDestroyView. The protected fields hold view references and page
 * state. The fields declared static are shared by every instance of the class and outlive any
 * single fragment view.
 */
package app.ui.devices;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

import java.util.ArrayList;

/**
 * Provides the ability to navigate to a web page and to print the web page content.
 */
public class PrintFromWebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "c.b.d.b.a.a.db";
    /**
     * Filled once when the class initializes, by buildSupportedMimeTypes below.
     */
    public static final ArrayList<String> SUPPORTED_MIME_TYPES = buildSupportedMimeTypes();
    protected final String[] trustedHosts = {"mail.google.com"};
    protected String paperSpinnerKey = "PAPER_SPINNER_SELECTION";
    public FloatingActionButton printFab;
    protected ProgressBar loadingBar;
    protected Spinner paperSpinner = null;
    protected WebView webView = null;
    protected AutoCompleteTextView urlField;
    protected EditText pageTitleField;
    protected androidx.cursoradapter.widget.SimpleCursorAdapter swipeRefresh;
    protected ImageButton refreshButton;
    protected ImageButton saveButton;
    protected ImageButton printButton;
    protected ImageButton shareButton;
    protected ImageButton zoomButton;
    protected ImageButton menuButton;
    protected ImageButton clearUrlButton;
    protected ImageButton backButton;
    protected LinearLayout progressContainer = null;
    protected String documentUrl;
    /**
     * Starts at 3 until changed.
     */
    protected int copiesCount = 3;
    protected boolean fitToWidth = false;
    protected boolean pageLoaded;
    protected boolean sslWarningShown = false;
    /**
     * Static, so the current and last URL are shared across instances rather than reset with each
     * new fragment.
     */
    protected static String currentUrl = "";
    protected boolean loadingFailed = false;
    protected Integer selectedPaperIndex;
    protected static String lastUrl = null;
    protected boolean authPending;
    protected boolean navigationDisabled = false;

    /**
     * Created during field initialization with this fragment, so it already exists when the first
     * lifecycle callback runs.
     */
    private final WebPrintPresenter presenter = new WebPrintPresenter(this);

    /**
     * The pending SSL and HTTP-auth handlers and their dialogs are static, so one set is kept for
     * the whole class.
     */
    protected static SslErrorHandler sslErrorHandler = null;
    protected static HttpAuthHandler httpAuthHandler = null;
    protected static AlertDialog sslErrorDialog = null;
    protected static AlertDialog httpAuthDialog = null;
    protected Integer pendingMenuId;

    /**
     * Covers OpenDocument, Office Open XML and legacy Office formats, plus PDF, rich text and
     * TIFF, kept in insertion order.
     */
    private static ArrayList<String> buildSupportedMimeTypes() {
        ArrayList<String> supportedMimeTypes = new ArrayList<>();

        supportedMimeTypes.add("application/vnd.oasis.opendocument.presentation");
        supportedMimeTypes.add("application/vnd.oasis.opendocument.spreadsheet");
        supportedMimeTypes.add("application/vnd.oasis.opendocument.text");
        supportedMimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        supportedMimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        supportedMimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        supportedMimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        supportedMimeTypes.add("application/vnd.ms-powerpoint");
        supportedMimeTypes.add("application/msword");
        supportedMimeTypes.add("application/pdf");
        supportedMimeTypes.add("application/vnd.ms-excel");
        supportedMimeTypes.add("text/richtext");
        supportedMimeTypes.add("application/x-rtf");
        supportedMimeTypes.add("application/rtf");
        supportedMimeTypes.add("image/tiff");

        return supportedMimeTypes;
    }

    @Override
    public void onDestroyView() {
        // The presenter tears down the web view before the base class finishes destroying the view
        // hierarchy.
        presenter.destroyWebView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Resources are released before the base pause handling runs.
        presenter.releaseResources();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Open dialogs are dismissed before the fragment stops.
        presenter.dismissDialogs();
        super.onStop();
    }

    /**
     * Events delivered to this fragment are ignored.
     */
    @Override
    public void onEvent(String tag, LoginResult prov) {
    }

    @Override
    public void onRefresh() {
        // Hook for pull-to-refresh handling.
    }

    @Override
    public void onResume() {
        // The base resume runs first, then the presenter reloads the address.
        super.onResume();
        presenter.reloadAddress();
    }

    public WebPrintPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views exist only after onCreateView has inflated the layout, so binding happens here,
        // after the base call.
        presenter.bindViews(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.frag_print_from_web, container, false);
    }
}
