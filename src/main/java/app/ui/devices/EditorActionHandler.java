/*
 * Forwards every editor action to ServerInfoPresenter.onEditorAction, then returns false, so the
 * action is not consumed and default handling continues.
 */
package app.ui.devices;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
	final ServerInfoPresenter owner ;

	EditorActionHandler(ServerInfoPresenter serverInfoPresenter) {
		owner = serverInfoPresenter ;
	}
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        owner.onEditorAction(view, actionId, event) ;
        return false;
    }
}
