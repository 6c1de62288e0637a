/*
 * Fragment that inflates the bookmark list layout and hands the view to its presenter, which wires
 * up the list; events sent to the fragment are ignored.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.login.list.LoginResult;
import app.print.adapter.BookmarkAdapter;
import app.print.ids.LayoutIds;
import app.web.store.bookmarks.Bookmark;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class BookmarkFragment extends BaseFragment {
    public static final String TAG = "c.b.d.b.a.a.eb";

    protected ListView bookmarkList = null;
    protected EditText urlField;
    protected EditText titleField;

    protected BookmarkAdapter adapter;
    /**
     * Bookmark picked by a long press. The long-click listener sets it, the dismiss listener
     * clears it, and the dialog's store handler writes only while it is set.
     */
    protected Bookmark selectedBookmark = null;
    /**
     * Built with the fragment itself, so the listeners the presenter creates can reach this
     * fragment's adapter, fields and listener through it.
     */
    private final BookmarkPresenter bookmarkPresenter = new BookmarkPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_bookmark_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(String event, LoginResult data) {

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookmarkPresenter.setupBookmarkList(view);
    }
}
