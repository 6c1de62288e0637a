/*
 * Handles the URL field's editor action: it records the field's text as
 * PrintFromWebFragment.lastUrl, and on a key release or an action without a key event hides the
 * keyboard and loads the URL unless it is empty.
 */
package app.ui.devices;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final WebPrintPresenter owner;

    SearchEditorActionListener( WebPrintPresenter owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
    {
        // lastUrl is updated even for key-down events that the check below skips.
        PrintFromWebFragment.lastUrl = v.getText().toString();

        // Avoid processing for two actions (UP and DOWN) if action property
        // is present in this event.
        if (event == null || event.getAction() == KeyEvent.ACTION_UP)
        {
            this.owner.hideKeyboard();
            if (!TextUtils.isEmpty( PrintFromWebFragment.lastUrl ))
            {
                this.owner.loadUrl( PrintFromWebFragment.lastUrl );
            }
        }

        // Returning true consumes the action in every case, including key-down events and empty
        // text.
        return true;
    }
}
