/*
 * Drives the web-print screen: it binds the fragment's views, loads and checks addresses that are
 * typed or picked from history, and follows each page load through a WebViewClient and a
 * WebChromeClient. All per-screen UI state lives on the PrintFromWebFragment given to the
 * constructor, while the last URL and the auth and SSL dialogs are static on that fragment class
 * and so outlive a single presenter. bindViews must run before the other methods, because it fills
 * the view fields they read. A print starts in onPrintRequested, which shows a dialog and injects
 * script that unpins fixed elements. The script's closing alert reaches onJsAlert, which calls
 * capturePage to shrink the WebView, and the CaptureCallback methods hand the result to the
 * WebClipListener.
 */
package app.ui.devices;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;

import app.login.list.LoginResult;
import app.print.ids.AppColors;
import app.print.ids.AppStyles;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.PrintArrayIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.web.store.WebPageStore;
import app.web.store.bookmarks.BookmarkStore;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.BaseComponent;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipListener;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebViewCaptureTask;

/**
 * Presenter class for the Web Print Fragment.
 * The Web Print Fragment is the view, this is the presenter.
 */
public class WebPrintPresenter extends FragmentEventHelper implements View.OnClickListener, AdapterView.OnItemClickListener, WebViewCaptureTask.CaptureCallback
{
    /**
     * Static, so every presenter instance shares one capture task. onPauseView cancels and clears
     * it, releaseResources cancels it, and each CaptureCallback method clears it when a capture
     * ends.
     */
    static WebViewCaptureTask pageLoadTask;

    /**
     * Kept in a field so releaseResources can remove the same watcher instance that bindViews
     * added.
     */
    private final TextWatcher addressTextWatcher = new QueryTextWatcher(this);
    private final TextView.OnEditorActionListener addressEditorListener = new SearchEditorActionListener(this);

    /**
     * Receives capture results in onSuccess and in both onError methods, which use it without a
     * null check, so setCallback must be called before a capture can finish.
     */
    WebClipListener callback;
    /**
     * The fragment cast to its concrete type; every view reference and flag the presenter reads or
     * writes lives on it.
     */
    PrintFromWebFragment state;

    public WebPrintPresenter(BaseFragment f)
    {
        super(f);
        // Throws ClassCastException if the fragment is not a PrintFromWebFragment.
        state = (PrintFromWebFragment) f;
    }

    private void stopPageLoading()
    {
        if (null != state.webView)
        {
            state.webView.stopLoading();
        }
    }

    /**
     * Shows the print dialog and removes floating page elements
     */
    private void showPrintDialog()
    {
        // Picks the dialog id from authPending; onPrintRequested sets that flag to true just
        // before calling here.
        if (state.authPending)
        {
            state.getActivity().showDialog(43215423);
        }
        else
        {
            state.getActivity().showDialog(138461238);
        }
    	// Runs after the dialog is requested. The injected script ends with an alert that
    	// onJsAlert turns into the capturePage call, so without this step the capture would never
    	// start.
    	removeFloatingElements();
    }

    /**
     * Loads the URL given.
    *
    * @param url
    *            The URL to load.
    */
    final void loadUrl(String url)
    {
    	if (!Pattern.matches("^.*://.*", url))
    	{
    		url = "http://" + url;
    	}

    	// Validation runs after the scheme is added, so a bare host name is judged in its prefixed
    	// form.
    	boolean valid = Patterns.WEB_URL.matcher(url).matches();
    	// A missing WebView and an invalid address both end in the same invalid-address dialog,
    	// and nothing is loaded in either case.
    	if (null == state.webView						// No web view
    			|| !valid)     // Invalid URL
    	{
    		showInvalidAddressDialog();
    	}
    	else
    	{
    		// Ends any load still running before the new one starts; clearCache(false) drops only
    		// the in-memory cache and keeps disk files.
    		state.webView.stopLoading();
    		state.webView.freeMemory();
    		state.webView.clearCache(false);
    		state.webView.loadUrl(url);
    	}
    }

    /**
     * Notified when a page is finished loading. This method updates screen contents and buttons to reflect the page load completion.
     */
    private void onPageLoaded(String url)
    {
    	// sslWarningShown works as the "page finished loading" flag. showOverflowMenu enables
    	// bookmarking only while it is true, and handlePageStarted resets it.
    	state.sslWarningShown = true;
    	// currentUrl receives the page title, not the URL; the URL itself goes to lastUrl below.
    	state.currentUrl = state.webView.getTitle();

    	// lastUrl is static, so the finished address survives this presenter, and bindViews
    	// reloads it the next time a view is created.
    	PrintFromWebFragment.lastUrl = url;

    	// Hide the address dropdown
    	state.urlField.dismissDropDown();

    	// Add to the page store so it shows up in suggestions
    	WebPageStore.getInstance(state.getActivity()).addUrl(PrintFromWebFragment.lastUrl);

    	// Together with showStopButton and setNavigationEnabled(true), this restores the idle
    	// toolbar: refresh is visible, go and stop are hidden, and the print, share and FAB
    	// controls are enabled.
    	showAddressText(url);
    	showStopButton();
    	setNavigationEnabled(true);

    	// documentUrl is non-null only between a page start and its finish, or after setUrl.
    	// Clearing it here makes reloadAddress do nothing once a page has finished.
    	state.documentUrl = null;

    	// Hidden here as well as in updateProgress at 100, so a finish that arrives without a
    	// final progress event still hides the bar.
    	if (null != state.loadingBar)
    	{
    		state.loadingBar.setVisibility(View.GONE);
    	}
    }

    /**
     * Counterpart of onPageLoaded for a load start: it clears the finished flag, records the
     * address as both lastUrl and documentUrl, shows the stop button through showRefreshButton,
     * and disables the print and share buttons and the FAB until the page finishes.
     */
    private void handlePageStarted(String url)
    {
    	state.sslWarningShown = false;
    	hideKeyboardFromFields();
    	PrintFromWebFragment.lastUrl = url;
    	state.urlField.dismissDropDown();
    	showAddressText(url);
    	showRefreshButton();
    	setNavigationEnabled(false);
    	state.documentUrl = url;
    }

    /**
     * Shows the address in the read-only title field and keeps urlField in sync but hidden;
     * onClick on the title field swaps the two back for editing.
     */
    private void showAddressText(String text)
    {
    	if (null != state.urlField)
    	{
    		state.urlField.setVisibility(View.GONE);
    		state.pageTitleField.setVisibility(View.VISIBLE);
    		state.pageTitleField.setText(text);
    		state.urlField.setText(text);
    	}
    	state.urlField.dismissDropDown();
    }


	/**
	 * Shrinks the WebView to the height one copy takes at screen scale and attaches a listener
	 * that waits for that layout. It is reached from onJsAlert after the floating-element script
	 * has run. navigationDisabled stays true until a CaptureCallback method or the out-of-memory
	 * handler clears it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void capturePage()
    {
		try
		{
			state.navigationDisabled = true;
                        // getPageSize returns the fixed WebClip.LEGAL_SIZE, so width and height do
                        // not follow the paper spinner.
                        int width = getPageSize().x;
                        int height = getPageSize().y;

			state.webView.freeMemory();
			state.webView.setDrawingCacheEnabled(true);
			state.webView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
			InputMethodManager imm = (InputMethodManager) state.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(state.urlField.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

			// loadingFailed is reset here and set to true again in onPauseView.
			state.loadingFailed = false;


			float actualWidth = state.webView.getWidth();
			float scale = actualWidth / width;
			Log.d(BaseComponent.TAG, "CapturePage-Scale: " + scale);

			// The division runs before scaling, so any remainder is dropped when copiesCount is an
			// integer. Example: a page size of 1000 by 1400 on a 500 px wide WebView gives a scale
			// of 0.5. With copiesCount 2, 1400/2 is 700, times 0.5 is 350, minus 9 is 341 px.
			int copyHeight = (int) ((height/(state.copiesCount)) * scale);
			copyHeight -= 9;

			// The new width is the current on-screen width less 18 px.
			int webViewWidth = state.webView.getWidth();
                        webViewWidth = webViewWidth - 18;

                        // Stores the current layout width and height in selectedPaperIndex and
                        // pendingMenuId so restoreWebViewLayout can put them back. They must be
                        // read before setLayoutParams below replaces them.
                        state.selectedPaperIndex = state.webView.getLayoutParams().width;
			state.pendingMenuId = state.webView.getLayoutParams().height;
			state.progressContainer.setVisibility(View.INVISIBLE);
			state.printFab.hide();
			state.webView.setVisibility(View.INVISIBLE);
			// On API 15 and below a picture listener is attached; newer versions use a
			// layout-change listener that is given copyHeight. Either way the listener is in place
			// before requestLayout, so it sees the resulting layout.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				state.webView.setPictureListener(new WebPagePictureListener(this));
			}
			else
			{
				state.webView.addOnLayoutChangeListener(new HeightWaitListener(this, copyHeight));
			}

                        // The WebView is already invisible here, so the user never sees the page
                        // at its shrunk size.
                        LinearLayout.LayoutParams innerParam = new LinearLayout.LayoutParams(
                                webViewWidth,
                                copyHeight);
			state.webView.setLayoutParams(innerParam);
 	        state.webView.requestLayout();
		}
		catch (OutOfMemoryError ex)
		{
			// Only OutOfMemoryError is caught. navigationDisabled is cleared so the address field
			// can be edited again, and a toast reports the memory error.
			ex.printStackTrace();
			state.navigationDisabled = false;
			Toast.makeText(state.getActivity(), StringIds.WebPagePrint_Error_Memory, Toast.LENGTH_SHORT).show();
		}
    }


	/**
	 * Hides the keyboard
	 */
	final void hideKeyboardFromFields()
	{
		// Hides the keyboard for each field that exists while the activity is attached. Each
		// field's window token is tried separately, since either one may hold focus.
		if (null != state.urlField)
		{
			Activity ctx = state.getActivity();
			if (null != ctx)
			{
				InputMethodManager inMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				inMgr.hideSoftInputFromWindow(state.urlField.getWindowToken(), 0);
			}

		}
		if (null != state.pageTitleField)
		{
			Activity ctx = state.getActivity();
			if (null != ctx)
			{
				InputMethodManager inMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				inMgr.hideSoftInputFromWindow(state.pageTitleField.getWindowToken(), 0);
			}
		}
		// A last attempt uses whichever view has focus. getCurrentFocus returns null when nothing
		// is focused, and the catch swallows that case as well as a detached activity.
		try
		{
			InputMethodManager imm = (InputMethodManager) state.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(state.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
		  // do nothing
		}
	}

    /**
     * Sets up the layout and options for the paper size spinner
     */
    private void setupPaperSizeSpinner()
    {
            // Items come from a string-array resource, and the platform dropdown item layout is
            // used for the spinner rows.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(state
                            .getActivity(), PrintArrayIds.WebPagePrint_PageSize_Short_items,
                            android.R.layout.simple_spinner_dropdown_item);
            state.paperSpinner.setAdapter(adapter);
    }

    /**
     * Setup the URL autocomplete adapter
     */
    private void setupHistoryAdapter()
    {
    	// The WebPageStore cursor maps its "url" column into the url view of each row. Flags 0
    	// means the adapter registers no content observer. The adapter is kept in the field named
    	// swipeRefresh.
    	state.swipeRefresh = new SimpleCursorAdapter(state.getActivity(),
    			LayoutIds.web_view_activity_history_list_item,
    			WebPageStore.getInstance(state.getActivity()).getPages(),
    			new String[]{"url"},
    			new int[]{ViewIds.url},
    			0);

    	// Cursor -> String conversion - applies to list items
    	state.swipeRefresh.setCursorToStringConverter(new UrlCursorConverter(this));

    	// Query filter - applies to displayed filter text
    	state.swipeRefresh.setFilterQueryProvider(new CursorFilterQueryProvider(this));

    	// Suggestions need this adapter together with setThreshold(1) in bindViews, so they appear
    	// after one typed character.
    	state.urlField.setAdapter(state.swipeRefresh);
    }

    private void loadAddress()
    {
    	// Returns without doing anything when no address is stored, including an empty string.
    	if (TextUtils.isEmpty(PrintFromWebFragment.lastUrl))
    	{
    		return;
    	}
    	hideKeyboardFromFields();
    	// Both fields receive the address and the title field is shown before loading; loadUrl may
    	// still reject the address with the invalid-address dialog.
    	state.pageTitleField.setText(PrintFromWebFragment.lastUrl);
    	state.urlField.setText(PrintFromWebFragment.lastUrl);
    	state.urlField.setVisibility(View.GONE);
    	state.pageTitleField.setVisibility(View.VISIBLE);
    	loadUrl(PrintFromWebFragment.lastUrl);
    }

    /**
     * Prints the web page
     */
    private void printPage()
    {
        // Sent to the listener under TAG with code 1051. sendPrintEvent uses 1050 on the same
        // tag.
        LoginResult res18 = new LoginResult();
        res18.setCode(1051);
        state.listener.onEvent(PrintFromWebFragment.TAG, res18);
    }

    private void removeFloatingElements()
    {
    	if (null != state.webView)
    	{
    		// Walks every element and changes any whose computed position is 'fixed'. Elements
    		// whose inline style.bottom is exactly '0px' become relative and the others become
    		// absolute, both with 'important' priority. The closing alert carries the marker that
    		// onJsAlert compares against to start capturePage, so both strings must stay
    		// identical.
    		state.webView.loadUrl("javascript:(function(){" +
                    "window.el=[];" +
                    "var x=document.querySelectorAll('*');" +
                    "for(var i=0;i<x.length;i++){" +
                         "var p=window.getComputedStyle(x[i],null).getPropertyValue('position');" +
                         "if(p=='fixed'){" +
							"var rect = x[i].getBoundingClientRect();" +
							"var bot = x[i].style.bottom;" +
								"if(bot == '0px'){" +
									"x[i].style.setProperty('position', 'relative', 'important');" +
								"}else{" +
									"x[i].style.setProperty('position', 'absolute', 'important');" +
								"}" +
                         "}"+
                       "}"  +
            "})();alert(\"removeFloatingElementsJS\");");
    	}
    }

    /**
     * Posts code 1050 to the fragment listener under the fragment TAG; printPage posts 1051 the
     * same way.
     */
    final void sendPrintEvent()
    {
        LoginResult result = new LoginResult();
        result.setCode(1050);
        state.listener.onEvent(PrintFromWebFragment.TAG, result);
    }

    /**
     * Displays the 'GO' button for page loading.
     */
    final void showGoButton()
    {
        // clearUrlButton, backButton and refreshButton are bound to buttonWebGo, buttonWebStop and
        // buttonWebRefresh in bindViews, so this shows go and hides stop and refresh.
        if (null != state.clearUrlButton)
        {
            state.clearUrlButton.setVisibility(View.VISIBLE);
        }

        if (null != state.backButton)
        {
            state.backButton.setVisibility(View.GONE);
        }
        if (null != state.refreshButton)
        {
            state.refreshButton.setVisibility(View.GONE);
        }
    }

    private void showInvalidAddressDialog()
    {
    	// Cancelling the dialog and pressing its OK button each get their own listener, and both
    	// listeners receive this presenter.
    	AlertDialog.Builder builder = new AlertDialog.Builder(state.getActivity(), AppStyles.AppThemeDialog);

        // Set dialog properties
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.invalid_web_address).setOnCancelListener(new InvalidAddressCancelListener(this)).setNegativeButton(StringIds.CORE_ok, new DialogCloseListener(this));

        // Create the details dialog
        builder.create().show();
    }

    /**
     * Hides the 'GO' and 'STOP' buttons and displays the 'Refresh' button
     */
    private void showStopButton()
    {
        if (null != state.clearUrlButton)
        {
            state.clearUrlButton.setVisibility(View.GONE);
        }

        if (null != state.backButton)
        {
            state.backButton.setVisibility(View.GONE);
        }
        if (null != state.refreshButton)
        {
            state.refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the 'GO' and 'Refresh' buttons and displays the 'STOP' button
     */
    private void showRefreshButton()
    {
        if (null != state.clearUrlButton)
        {
            state.clearUrlButton.setVisibility(View.GONE);
        }

        if (null != state.backButton)
        {
            state.backButton.setVisibility(View.VISIBLE);
        }
        if (null != state.refreshButton)
        {
            state.refreshButton.setVisibility(View.GONE);
        }
    }

    //
    // Public Methods
    //
    /**
     * Restores the WebView after scaled rendering.
     */
    public void restoreWebViewLayout()
    {
    	// Does nothing unless the saved width and height, which capturePage sets, are non-null.
    	if (null != state.webView && null != state.selectedPaperIndex && null != state.pendingMenuId)
    	{
    		// Restore the WebView and show the buttons again
    		state.webView.setLayoutParams(new LinearLayout.LayoutParams(state.selectedPaperIndex, state.pendingMenuId, 1));
 	        state.webView.requestLayout();
    		state.webView.setVisibility(View.VISIBLE);
    		state.webView.scrollTo(0, 0);
    		state.progressContainer.setVisibility(View.INVISIBLE);
    		state.printFab.show();

    		// Restore scroll bars
    		state.webView.setVerticalScrollBarEnabled(true);
    		state.webView.setHorizontalScrollBarEnabled(true);
    	}
    }

  /**
   * Destroys the WebView to free up the memory taken by it
   */
  public void destroyWebView()
  {
	  if (null != state.webView)
	  {
	      // The WebView is taken out of its parent before destroy. Setting the field to null
	      // afterwards makes every later null check skip WebView work.
	      LinearLayout rl = (LinearLayout) state.getView().findViewById(ViewIds.web_fragment_top_view);
	      if (null != rl)
	      {
	    	  rl.removeView(state.webView);
	      }

	      state.webView.removeAllViews();
	      state.webView.destroy();
	      state.webView = null;
	  }
	// Clearing the static lastUrl stops the next bindViews from reopening the previous page;
	// releaseResources keeps it.
	PrintFromWebFragment.lastUrl = null;
  }

    /**
     * Stop/release resources requested by this presenter and destroy WebView
     */
    public void releaseResources()
    {
        // From here on, getWebView returns null.
        state.fitToWidth = false;
        if (pageLoadTask != null)
        {
            // Cancels any capture that is still running.
            pageLoadTask.cancel(true);
        }

        if (null != state.webView)
        {
            LinearLayout rl = (LinearLayout) state.getView().findViewById(ViewIds.web_fragment_top_view);
            if (null != rl)
            {
                rl.removeView(state.webView);
            }
            state.webView.removeAllViews();
            state.webView.destroy();
            state.webView = null;
        }

        if (null != state.urlField)
        {
        	// Removes the watcher that bindViews added; the field holds the same instance.
        	state.urlField.removeTextChangedListener(addressTextWatcher);
        }
    }


    /**
    * Dismiss the dialogs showed over the WebView
    */
	public void dismissDialogs()
   	{
    	// Both dialogs are static on the fragment class. cancel() fires their cancel listeners,
    	// which hold the pending auth or SSL handler, and the reference is then dropped so a
    	// repeated call does nothing.
    	if (null != PrintFromWebFragment.httpAuthDialog)
    	{
    		PrintFromWebFragment.httpAuthDialog.cancel();
    		PrintFromWebFragment.httpAuthDialog = null;
    	}
    	if (null != PrintFromWebFragment.sslErrorDialog)
    	{
    		PrintFromWebFragment.sslErrorDialog.cancel();
    		PrintFromWebFragment.sslErrorDialog = null;
    	}

   	}

   /**
    * Reloads the printable URL address if navigated away from it
    */
    public void reloadAddress()
    {
    	// documentUrl is set while a page is loading or by setUrl and cleared when a page
    	// finishes, so this reloads only an address that has not finished or was set through
    	// setUrl.
    	if (null != state.documentUrl)
    	{
    	   loadUrl(state.documentUrl);
    	}
    }

    /**
     * Activates the print dialog
     */
    public void onPrintRequested()
    {
		// Setting the flag before showPrintDialog makes it choose its first dialog id.
		state.authPending = true;
		showPrintDialog();
    }

    //
    // Event Callbacks
    //

    /**
     * URL Address EditText selected
     *
     * @param v
     *            The View that fired the event
     */
    @Override
    public void onClick(View v)
    {
        // Dispatches on the view id; bindViews registers this presenter as the click listener of
        // each of these views.
        int id = v.getId();

        if (id == ViewIds.editAddressET)
        {
    		// Swaps the read-only title for the editable autocomplete field. Focus and the
    		// keyboard are skipped while navigationDisabled is set by capturePage.
    		state.pageTitleField.setVisibility(View.GONE);
    		state.urlField.setVisibility(View.VISIBLE);
    		if (!state.navigationDisabled)
    		{
	    		state.urlField.requestFocus();
	    		InputMethodManager imm = (InputMethodManager) state.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	    imm.showSoftInput(state.urlField, 0);
    		}
        }
        else if (id == ViewIds.btn_print)
        {
        	printPage();
        }
        else if (id == ViewIds.fab)
        {
        	printPage();
        }
        else if (id == ViewIds.buttonWebGo)
        {
    		loadAddress();
        }
        else if (id == ViewIds.buttonWebRefresh)
        {
        	// Refresh clears the in-memory cache and then reloads the current page.
        	reloadPage(v);
        }
        else if (id == ViewIds.buttonWebStop)
        {
            onStopClicked(v);
        }
        else if (id == ViewIds.buttonOverflow)
        {
        	showOverflowMenu(v);
        }
    }

    /**
     * Called when the list item is selected
     *
     * @param parent
     *            The adapter view that requested the selection
     * @param view
     *            The view that fired the event
     * @param position
     *            The positions
     * @param id
     *            The ID of the item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // AutoCompleteTextView writes the picked suggestion into the field through the adapter's
        // cursor-to-string converter before calling this listener, so the field text is the
        // address to load.
        InputMethodManager imm = (InputMethodManager) state.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(state.urlField.getWindowToken(), 0);
        loadUrl(state.urlField.getText().toString());
    }

    //
    // Private Methods
    //

    /**
     * Function that runs each time the 'Stop' button is selected
     *
     * @param v
     *            The view that fired the event
     */
    private void onStopClicked(View v)
    {
        stopPageLoading();
    }

    /**
     * Shows the overflow menu as a drop down below the menu button
     *
     * @param v
     *            The view that fired the event
     */
    private void showOverflowMenu(View v)
    {
    	// The popup layout is inflated fresh each time, and its bookmark button replaces
    	// state.menuButton.
    	LayoutInflater layoutInflater = (LayoutInflater) state.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View popupView = layoutInflater.inflate(LayoutIds.web_print_overflow_menu, null, false);

    	// setWindowLayoutMode below replaces the 200 by 200 size with wrap-content. Passing
    	// focusable true lets the popup take key events such as back.
    	final PopupWindow popupWindow = new PopupWindow(
      	        popupView,
      	        200,
      	        200,
      	        true);


    	popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    	// An empty BitmapDrawable background, together with outside touch, lets a tap outside the
    	// popup close it.
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.setOutsideTouchable(true);

    	// Anchored below the overflow button and shifted 10 px to the right.
    	popupWindow.showAsDropDown(state.getView().findViewById(ViewIds.buttonOverflow), 10, 0);

    	final TextView forward = (TextView) popupView.findViewById(ViewIds.menuItemForward);
    	final TextView cancel = (TextView) popupView.findViewById(ViewIds.menuItemCancel);

        state.menuButton = (ImageButton) popupView.findViewById(ViewIds.menuItemBookmarkIcon);
        state.menuButton.setVisibility(View.VISIBLE);

        // Bookmarking is only available once a page has finished loading
        if (state.sslWarningShown)
        {
        	state.menuButton.setEnabled(true);
        	// pageLoaded is reused here to hold whether lastUrl is already bookmarked, which picks
        	// the active or the normal tint below.
        	state.pageLoaded = BookmarkStore.getInstance(state.getActivity()).hasUrl(PrintFromWebFragment.lastUrl);

			   // Tint the bookmark icon by whether the page is bookmarked
          	if (state.pageLoaded)
	        	{
                state.menuButton.setImageResource(DrawableIds.icon_bookmark);
                state.menuButton.setColorFilter(state.getResources().getColor(AppColors.icon_bookmark_activie));
            state.menuButton.setAlpha(1f);
	        	}
	        	else
	        	{
                state.menuButton.setImageResource(DrawableIds.icon_bookmark);
                state.menuButton.setColorFilter(state.getResources().getColor(AppColors.icon_tint));
            state.menuButton.setAlpha(1f);
	        	}

        }
        else
        {
            // While a page is still loading, the bookmark button is disabled and drawn at 0.3
            // alpha with the normal tint.
            state.menuButton.setImageResource(DrawableIds.icon_bookmark);
            state.menuButton.setColorFilter(state.getResources().getColor(AppColors.icon_tint));
            state.menuButton.setEnabled(false);
        	state.menuButton.setAlpha(0.3f);
        }

        // Set listener
        state.menuButton.setOnClickListener(new BookmarkToggleClickListener(this, popupWindow));

        // All bookmarks item
        TextView bookmarksList = (TextView) popupView.findViewById(ViewIds.menuItemAllBookmarks);
        // The all-bookmarks entry is clickable only when the store holds at least one bookmark.
        if (BookmarkStore.getInstance(state.getActivity()).hasBookmarks())
        {
        	bookmarksList.setEnabled(true);
        	bookmarksList.setAlpha(1f);
        	bookmarksList.setOnClickListener(new PopupDismissClickListener(this, popupWindow));
        }
        else
        {
        	bookmarksList.setEnabled(false);
        	bookmarksList.setAlpha(0.3f);
        }

    	// Forward is dimmed and disabled when there is no forward history or no WebView. The
    	// freshly inflated item is enabled by default, so the else branch only sets full alpha.
    	if (!canGoForward())
    	{
        	forward.setEnabled(false);
        	forward.setAlpha(0.3f);
    	}
    	else
    	{
    		forward.setAlpha(1f);
    	}

    	forward.setOnClickListener(new PopupDismissWithCallbackListener(this, popupWindow));
    	cancel.setOnClickListener(new PopupDismissListener(this, popupWindow));
    }

  	/**
  	 * Refresh the selected page
  	 * @param v	    The view that fired the event
  	 */
  	private void reloadPage(View v)
  	{
  		// Clears only the in-memory cache before reloading; disk files are kept.
  		state.webView.clearCache(false);
  		state.webView.reload();
  	}

  	public void setUrl(String href)
  	{
  		// Track the URL previously loaded so we can continue browsing later
  		PrintFromWebFragment.lastUrl = href;
  		// Also setting documentUrl makes reloadAddress load this address until the next page
  		// finishes.
  		state.documentUrl = href;
  	}


    /**
     * Loads the next page in the history
     */
    public void goForward()
    {
        if (null != state.webView)
        {
            state.webView.goForward();
        }
    }

    /**
     * Goes backward one page in history
     */
    public void goBack()
    {
        if (null != state.webView)
        {
            state.webView.goBack();
        }
    }

    /**
     * Must run once the root view exists and before any other method, because every other method
     * reads the fields it fills. Views are looked up before listeners are attached. The WebView is
     * configured and the adapters are built before the stored lastUrl is reloaded, and
     * progressContainer is hidden last.
     */
    public void bindViews(View rootView)
    {
        //Booleans----------------
        state.pageLoaded = false;
        state.sslWarningShown = false;

        //Layouts------------------
        this.state.progressContainer = (LinearLayout) rootView.findViewById(ViewIds.paper_print_bar);

        //WebViews-----------------
        this.state.webView = (WebView) rootView.findViewById(ViewIds.web_view_print);

        //spinners----------------
        this.state.paperSpinner = (Spinner) rootView.findViewById(ViewIds.paper_spinner);

        //Image button---------------
        this.state.clearUrlButton = (ImageButton) rootView.findViewById(ViewIds.buttonWebGo);
        // Field names differ from the ids: backButton holds the stop button, printButton the
        // overflow button, saveButton the print button, shareButton next_button and zoomButton
        // cloud_button. The show*Button and set*Enabled methods depend on these pairings.
        this.state.backButton = (ImageButton) rootView.findViewById(ViewIds.buttonWebStop);
        this.state.refreshButton = (ImageButton) rootView.findViewById(ViewIds.buttonWebRefresh);
        this.state.shareButton = (ImageButton) rootView.findViewById(ViewIds.next_button);
        this.state.printButton = (ImageButton) rootView.findViewById(ViewIds.buttonOverflow);
        this.state.saveButton = (ImageButton) rootView.findViewById(ViewIds.btn_print);
        this.state.zoomButton = (ImageButton) rootView.findViewById(ViewIds.cloud_button);

        //Edit text----------------
        this.state.pageTitleField = (EditText) rootView.findViewById(ViewIds.editAddressET);
        this.state.urlField = (AutoCompleteTextView) rootView.findViewById(ViewIds.editAddress);
        this.state.loadingBar = (ProgressBar) rootView.findViewById(ViewIds.web_view_progress_bar);

        //Bind- Click Listener---------------
        this.state.saveButton.setOnClickListener(this);
        this.state.clearUrlButton.setOnClickListener(this);
        this.state.refreshButton.setOnClickListener(this);
        this.state.backButton.setOnClickListener(this);
        this.state.printButton.setOnClickListener(this);
        this.state.pageTitleField.setOnClickListener(this);
        this.state.urlField.setOnItemClickListener(this);

        // Print
        this.state.printFab = (FloatingActionButton) rootView.findViewById(ViewIds.fab);
  		this.state.printFab.setOnClickListener(this);

        // Show/hide the page name vs URL
        this.state.urlField.setVisibility(View.GONE);

        // Add key listener and text watcher so URL navigation works
        this.state.urlField.setOnEditorActionListener(addressEditorListener);
        // releaseResources removes this watcher again.
        this.state.urlField.addTextChangedListener(addressTextWatcher);

        configureWebView(state.webView);

        // Enables getWebView; releaseResources turns it off.
        state.fitToWidth = true;

        // Create address completion controller
        setupHistoryAdapter();

        // Set the spinner to render items as small list items
        setupPaperSizeSpinner();

    	// Num chars required to show completion
    	this.state.urlField.setThreshold(1);

    	// Start with disabled management buttons
        setBookmarkEnabled(false);
        // Navigation stays off until onPageLoaded enables it, and the cloud button stays disabled.
        setNavigationEnabled(false);

    	// On fresh load, open last URL
    	if (null != PrintFromWebFragment.lastUrl)
    	{
            // lastUrl is static, so a recreated view reopens the page shown before; destroyWebView
            // clears it to stop that.
            loadAddress();
    	}

        this.state.progressContainer.setVisibility(View.GONE);
    }

	/**
	 * Cancels and clears any running capture, marks loadingFailed, and undoes the capture layout
	 * so the WebView is visible again after resume.
	 */
	public void onPauseView()
	{
        state.loadingFailed = true;
        if (pageLoadTask != null)
        {
            pageLoadTask.cancel(true);
            pageLoadTask = null;
        }

        // Undo any scaled rendering of the WebView
        restoreWebViewLayout();
	}

   /**
    * Enable (or disable) the navigation buttons
    *
    * @param enable
    *            True to enable all navigation buttons.
    */
   private void setNavigationEnabled(boolean enable)
   {
   	if (null != state.shareButton)
   	{
   		state.shareButton.setEnabled(enable);
   	}
       if (null != state.saveButton)
       {
           state.saveButton.setEnabled(enable);
       }
       if (enable)
       {
           // ImageView.setAlpha(int) takes 0 to 255, so 0xFF is fully opaque and 100 is about 39
           // percent. The print FAB is shown only while navigation is enabled.
           state.shareButton.setAlpha(0xFF);
           state.saveButton.setAlpha(0xFF);
           state.printFab.show();
       }
       else
       {
           state.shareButton.setAlpha(100);
           state.saveButton.setAlpha(100);
           state.printFab.hide();
       }
   }

    /**
     * Web view customization
     */
    @SuppressWarnings("deprecation")
	private void configureWebView(WebView view)
    {
        // Spawn handlers for all the WebView events
        view.setWebViewClient(new WebViewHandler(callback));
        // Neither handler stores the listener argument; both reach presenter state through the
        // enclosing instance.
        view.setWebChromeClient(new WebChromeHandler(callback));

        // JavaScript is needed because removeFloatingElements runs its script through a
        // javascript: URL and relies on the alert reaching onJsAlert.
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setSavePassword(false);

        //Enable web storage
        view.getSettings().setDomStorageEnabled(true);

        // Wide viewport plus overview mode lays the page out at its own viewport width and zooms
        // out to fit the screen.
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);

        // Pinch zoom stays available through built-in zoom, while the on-screen zoom buttons are
        // hidden.
        view.getSettings().setDisplayZoomControls(false);
        view.setScrollbarFadingEnabled(true);
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        view.clearCache(false);
        view.getSettings().setBuiltInZoomControls(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // Grab focus and listen for touches
        view.requestFocus(View.FOCUS_DOWN);
        // Focus is requested so the page can take key input; the touch listener is given this
        // presenter.
        view.setOnTouchListener(new TouchFocusListener(this));
    }

    public boolean canGoForward()
    {
    	if (null != state.webView)
    	{
    		return state.webView.canGoForward();
    	}

    	return false;
    }

    //
    // Fragment events
    //

    @Override
    public void onSuccess(WebClip clip)
    {
        // Each CaptureCallback result re-enables navigation, hands the result to callback and
        // drops the static task reference, so a later pause has no finished task to cancel.
        state.navigationDisabled = false;
        callback.onClipReady(clip);
        pageLoadTask = null;
    }

    @Override
    public void onError(Exception ex)
    {
        // Same cleanup as onSuccess, with the exception forwarded to onException.
        state.navigationDisabled = false;
        callback.onException(ex);
        pageLoadTask = null;
    }

    @Override
    public void onError(Error result)
    {
        // Same cleanup as onSuccess, with the Error forwarded to callback.onError.
        state.navigationDisabled = false;
        callback.onError(result);
        pageLoadTask = null;
    }

    /**
     * Custom web view chrome client to show the correct page loading progress in the UI.
     *
     */
    private class WebChromeHandler extends WebChromeClient
    {

        public WebChromeHandler(WebClipListener listener)
        {

        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit .WebView, int)
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Updates the bar before the default handling runs.
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Matches the marker alert from removeFloatingElements. The alert is confirmed so the
            // page script continues, returning true suppresses WebView's own alert UI, and
            // capturePage starts. Other messages are confirmed too, and false is returned.
            if (message.equals("removeFloatingElementsJS"))
            {
                result.confirm();
                capturePage();
                return true;
            }
            result.confirm();
            return false;
        }
    }

    /**
     * Update the progress as the web page loads.
     *
     * @param newProgress
     *            The progress value (integer).
     */
    private void updateProgress(int newProgress)
    {
        // The bar may be absent if bindViews found no view for it.
        if (null == state.loadingBar)
        {
            return;
        }
        if (100 == newProgress)
        {
            state.loadingBar.setVisibility(View.GONE);
        }
        else
        {
            // The keyboard is hidden only when the bar turns visible, not on every tick. For
            // progress 10, 40 and 70 it is hidden once at 10, and afterwards only the value
            // changes.
            if (state.loadingBar.getVisibility() != View.VISIBLE)
            {
                    state.loadingBar.setVisibility(View.VISIBLE);
                    hideKeyboardFromFields();
            }
            state.loadingBar.setProgress(newProgress);
        }
    }
    /**
     * Custom WebViewClient to know when a page starts and finishes loading.
     *
     */
    class WebViewHandler extends WebViewClient
    {
        final WebPrintPresenter controller = WebPrintPresenter.this;

        public WebViewHandler(WebClipListener listener)
        {
        }

        /**
         * Updates the screen once the page has finished loading.
         *
         * @param view
         *            The WebView for the web page.
         * @param url
         *            The current web page URL.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // onPageLoaded updates the toolbar, adds the URL to history suggestions and clears
            // documentUrl before the superclass call.
            onPageLoaded(url);
            Log.d("###", "Page finished loading");

            super.onPageFinished(view, url);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit .WebView, java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.d("###", "Page started");
            // handlePageStarted clears the finished flag, which disables bookmarking in the
            // overflow menu until the page finishes.
            handlePageStarted(url);

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                        String realm)
        {
            // Credentials saved for this host and realm are reused only when the handler allows
            // it; index 0 is the user name and index 1 the password.
            String[] authInfo = state.webView.getHttpAuthUsernamePassword(host, realm);

            if (authInfo != null && handler.useHttpAuthUsernamePassword())
            {
                // apply the saved credentials to the handler
                handler.proceed(authInfo[0], authInfo[1]);
            }
            else
            {
                // show login dialog here
                PrintFromWebFragment.httpAuthDialog = createAuthDialog(view.getContext(), handler, host, realm);
                // The dialog and its handler are kept in static fields on the fragment so
                // dismissDialogs can cancel them later.
                PrintFromWebFragment.httpAuthDialog.show();
                PrintFromWebFragment.httpAuthHandler = handler;

            }
        }

        /**
         * OK passes both edit texts, the handler, the host and the realm to HttpAuthLoginListener.
         * Cancel and a dialog cancel each get the handler, so every way out of the dialog reaches
         * one of these listeners.
         */
        public AlertDialog createAuthDialog(final Context context, final HttpAuthHandler authHandler, String host, String realm)
        {
            // Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(state.getActivity(), AppStyles.AppThemeDialog);

            // inflate http auth view and extract views from the inflated layout
            LayoutInflater factory = state.getActivity().getLayoutInflater();
            View httpAuthLoginView = factory.inflate(LayoutIds.html_auth_dialog, null);
            final EditText usernameEditText = (EditText) httpAuthLoginView.findViewById(ViewIds.username_edit);
            final EditText passwordEditText = (EditText) httpAuthLoginView.findViewById(ViewIds.password_edit);

            // set custom view
            builder.setView(httpAuthLoginView).setPositiveButton(StringIds.CORE_ok, new HttpAuthLoginListener(this, usernameEditText, passwordEditText, authHandler, host, realm))
                            .setNegativeButton(StringIds.CORE_cancel, new HttpAuthCancelListener(this, authHandler));

            builder.setOnCancelListener(new AuthCancelListener(this, authHandler));

            // create http auth dialog
            return builder.create();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit .WebView, android.webkit.SslErrorHandler, android.net.http.SslError)
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                        final SslError error)
        {
                // Every certificate error shows this warning dialog; the handler stays in a static
                // field until a choice is made.
                PrintFromWebFragment.sslErrorDialog = createCertificateWarningDialog(view.getContext(), handler, error);
                PrintFromWebFragment.sslErrorDialog.show();
                PrintFromWebFragment.sslErrorHandler = handler;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	Log.d("###", "Page shouldOverrideUrlLoading");
            if (null != state.webView)
            {
                // A new download listener is attached on each intercepted navigation. Returning
                // false lets the WebView load the link itself instead of handing it to another
                // app.
                state.webView.setDownloadListener(new FileDownloadListener(this));

                state.webView.clearCache(false);
                return false; // load within webview
            }
            else
            {
                // Once the WebView has been destroyed, the default decision applies.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        public AlertDialog createCertificateWarningDialog(final Context context,
                        final SslErrorHandler handler, final SslError error)
        {
            // Collect items for GUI
            final String VIEW_CERT = state.getResources().getString(StringIds.UntrustedCertificatePopup_initial_view_certificate_button);
            final String CANCEL = state.getResources().getString(StringIds.CORE_cancel);
            final String CONTINUE = state.getResources().getString(StringIds.CORE_continue);

            // From API 23 the color is resolved against the activity theme; older versions use the
            // single-argument lookup.
            Integer rsrcColor = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                //Use Themed color
                rsrcColor = state.getResources().getColor(AppColors.colorHighlight, state.getActivity().getTheme());
            }
            else
            {
                rsrcColor = state.getResources().getColor(AppColors.colorHighlight);
            }
            // Masks off the alpha and formats six hex digits for HTML: 0xFF3366CC becomes
            // "#3366CC", and a color whose RGB is 0x00FF00 is zero-padded to "#00FF00".
            String color = String.format("#%06X", 0xFFFFFF & rsrcColor);

            // The order matters, because SslErrorOkListener receives the tapped index: 0 is view
            // certificate, 1 is cancel and 2 is continue.
            CharSequence[] items = new CharSequence[] { Html.fromHtml("<b><font color='" + color + "'>" + VIEW_CERT + "</font></b>"),
                                                        Html.fromHtml("<b><font color='" + color + "'>" + CANCEL   + "</font></b>"),
                                                        Html.fromHtml("<b><font color='" + color + "'>" + CONTINUE + "</font></b>")
                                                      };

            // Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(state.getActivity(), AppStyles.AppThemeDialog);

            // Custom title
            LayoutInflater factory = state.getActivity().getLayoutInflater();
            View title = factory.inflate(LayoutIds.untrusted_cert_dialog_title, null);
            builder.setCustomTitle(title);

            // Set dialog info and block interaction until a choice is made
            builder.setCancelable(false);

            // Set the dialog contents and callback
            builder.setItems(items, new SslErrorOkListener(this, context, handler, error));
            // setCancelable(false) blocks cancelling by back key and outside touch, so this
            // listener runs only when cancel() is called directly, as dismissDialogs does.
            builder.setOnCancelListener(new SslErrorCancelListener(this, handler));

            return builder.create();
        }

        /**
         * Builds an HTML body from the certificate's issued-to and issued-by common name,
         * organization and unit, plus its validity dates, with each label and value separated by
         * line breaks. OK and cancel each get a listener that holds the handler and the error.
         */
        public AlertDialog createCertificateDetailDialog(final Context context,
                        final SslErrorHandler handler, final SslError error)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AppStyles.AppThemeDialog);
            builder.setPositiveButton(StringIds.CORE_ok, new SslProceedListener(this, context, handler, error));
            builder.setOnCancelListener(new SslCancelListener(this, context, handler, error));

            // Set the title and message shown for the dialog.
            builder.setTitle(StringIds.UntrustedCertificatePopup_certificate_detail_title);
            // The two dates appear in their default toString form.
            builder.setMessage(Html.fromHtml(context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_body)
                            + "<br />" + "<br />" + boldText(context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_issued_to))
                            + "<br />" +
                            "<br />" +
                            context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_common_name)
                            + "<br />" +
                            error.getCertificate().getIssuedTo().getCName()
                            + "<br />" +
                            "<br />" + context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_organization)
                            + "<br />" +
                            error.getCertificate().getIssuedTo().getOName()
                            + "<br />" +
                            "<br />" + context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_organizational_unit)
                            + "<br />" +
                            error.getCertificate().getIssuedTo().getUName()
                            + "<br />" + "<br />" +
                            boldText(context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_issued_by))
                            + "<br />" +
                            "<br />" +
                            context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_common_name)
                            + "<br />" +
                            error.getCertificate().getIssuedBy().getCName()
                            + "<br />" +
                            "<br />" + context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_organization)
                            + "<br />" +
                            error.getCertificate().getIssuedBy().getOName()
                            + "<br />" +
                            "<br />" + context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_organizational_unit)
                            + "<br />" +
                            error.getCertificate().getIssuedBy().getUName()
                            + "<br />" + "<br />" + "<br />" +
                            boldText(context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_validity))
                            + "<br />" +
                            "<br />" +
                            context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_issued_on)
                            + "<br />" +
                            error.getCertificate().getValidNotBeforeDate()
                            + "<br />" +
                            "<br />" +
                            context.getResources().getText(StringIds.UntrustedCertificatePopup_certificate_detail_expires_on)
                            + "<br />" +
                            error.getCertificate().getValidNotAfterDate()
                            + "<br />"
                            ));

            return builder.create();
        }

        public String boldText(CharSequence text)
        {
            // Wraps the text in HTML bold tags for Html.fromHtml in the detail dialog.
            return "<b>" + text + "</b>";
        }

        /**
         * Asks before reposting form data: Yes passes doResend to its listener, while No and
         * cancel pass dontResend, so one of the two messages is handed on however the dialog
         * closes.
         */
        @Override
        public void onFormResubmission(WebView webview, Message dontResend, Message doResend)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(state.getActivity(), AppStyles.AppThemeDialog);

            // Set the title and message shown for the dialog.
            builder.setMessage(state.getResources().getText(StringIds.WebPagePrint_ConfirmFormResubmission)).setPositiveButton(state.getResources().getText(StringIds.CORE_yes), new SendMessageClickListener(this, doResend))
                            .setNegativeButton(state.getResources().getText(StringIds.CORE_no), new MessageSendListener(this, dontResend));
            builder.setOnCancelListener( new SendMessageCancelListener(this, dontResend));
            builder.create().show();
        }
    }

    public String getLastUrlHost()
    {
    	// Parses the static lastUrl on each call; getHost returns null when the string has no host
    	// part.
    	return Uri.parse(PrintFromWebFragment.lastUrl).getHost();
    }


    /**
     * Enable (or disable) the bookmark (cloud) button
     *
     * @param enable	True to enable the button.
     */
    private void setBookmarkEnabled(boolean enable)
    {
    	// zoomButton is bound to cloud_button in bindViews.
    	if (null != state.zoomButton)
    	{
    		state.zoomButton.setEnabled(enable);
    	}

    	if (enable)
    	{
    		state.zoomButton.setAlpha(0xFF);
    	}
    	else
    	{
        state.zoomButton.setAlpha(100);
    	}
    }

	public boolean canGoBack()
    {
    	if (null != state.webView)
    	{
    		return state.webView.canGoBack();
    	}

    	return false;
    }


    public WebView getWebView()
    {
    	// Returns null after releaseResources clears fitToWidth, even if a WebView reference
    	// remains.
    	if (state.fitToWidth)
    	{
    		return state.webView;
    	}

    	return null;
    }

    final Point getPageSize()
    {
      // A fixed legal size from WebClip; capturePage takes both its width and its height from
      // here.
      return WebClip.LEGAL_SIZE;
    }

    /**
     * Requests favicon.ico from the root of the address's host over plain http, and
     * try-with-resources closes the stream. Any failure, including a missing host or network use
     * on the main thread, is caught and returns null. decodeStream also returns null for data it
     * cannot decode.
     */
    Bitmap fetchFavicon(String uri)
    {
	try
	{
	    String host = Uri.parse(uri).getHost();
	    URL faviconUrl = new URL("http://" + host + "/favicon.ico");
	    try (InputStream is = faviconUrl.openStream())
	    {
	        return BitmapFactory.decodeStream(is);
	    }
	}
	catch (Exception e)
	{
	    // We tried a best effort
	}
	return null;
    }


    public void setCallback(WebClipListener callback)
    {
    	// Must be set before a capture completes. configureWebView also passes it to the handlers,
    	// but they do not keep it.
    	this.callback = callback;
    }


}
