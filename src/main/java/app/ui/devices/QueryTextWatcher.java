/*
 * Copies every edit of the URL field into the static PrintFromWebFragment.lastUrl and asks the web
 * presenter to show its go button. Only onTextChanged acts; the before and after hooks do nothing.
 */
package app.ui.devices;

import android.text.Editable;
import android.text.TextWatcher;

class QueryTextWatcher implements TextWatcher
{
    final WebPrintPresenter owner;

    QueryTextWatcher( WebPrintPresenter owner )
    {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged( Editable s )
    {
        // Intentionally empty implementation
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count )
    {
        // Without a URL field, lastUrl keeps its previous value, but the go button is still
        // requested.
        if (this.owner.state.urlField != null)
        {
            PrintFromWebFragment.lastUrl = this.owner.state.urlField.getText().toString();
        }

        this.owner.showGoButton();
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after )
    {
        // Intentionally empty implementation
    }
}
