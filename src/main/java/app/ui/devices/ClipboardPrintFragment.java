/*
 * Fragment for printing from the clipboard that hands almost all of its work to the
 * ClipboardPrinter it builds in its constructor, so every lifecycle call reaches that same
 * instance. The calls are forwarded in a fixed pattern: onViewCreated passes the inflated view to
 * bindViews, onStart calls the printer's onResume, onResume calls attachActivity, onPause cancels
 * the PDF task and onStop dismisses the progress dialog. onCreateView registers the fragment as a
 * window-focus listener, and the clipboard is loaded again each time the window gains focus.
 */
package app.ui.devices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.web.ClipboardWebview;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;

public class ClipboardPrintFragment extends BaseFragment implements ViewTreeObserver.OnWindowFocusChangeListener {

    public static final String FRAGMENT_TAG = ClipboardPrintFragment.class.getName();

    protected CompTextView title;
    protected ProgressDialog progressDialog;
    protected FloatingActionButton fab;
    protected ClipboardWebview clipboardView = null;

    private final ClipboardPrinter clipboardPrinter;

    public ClipboardPrintFragment() {
        clipboardPrinter = new ClipboardPrinter(this);
    }

    public ClipboardPrinter getClipboardController() {
        return clipboardPrinter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        clipboardPrinter.onResume();
        super.onStart();
    }

    @Override
    public void onPause() {
        clipboardPrinter.cancelPdfTask();
        super.onPause();
    }

    @Override
    public void onStop() {
        clipboardPrinter.dismissProgressDialog();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        clipboardPrinter.attachActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus does nothing. On Android 10 and later only the app with input focus can
        // read the clipboard, so loading waits for focus instead of running in onResume.
        if (hasFocus) {
            clipboardPrinter.loadClipboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.frag_print_from_clipboard, container, false);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnWindowFocusChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clipboardPrinter.bindViews(view);
    }

    @Override
    public void onEvent(String tag, LoginResult result) {

    }
}
