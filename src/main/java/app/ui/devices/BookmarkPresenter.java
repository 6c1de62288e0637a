/*
 * Drives the bookmark screen: it wires the list's adapter and click listeners, shows a long-press
 * menu with edit and delete entries, and shows an edit dialog prefilled with a bookmark's title
 * and URL. The views it finds are written straight into fields of the owning BookmarkFragment,
 * which the menu and cancel listeners reach through this presenter's fragment field.
 * setupBookmarkList has to run before any menu choice, because BookmarkMenuListener reloads
 * through the adapter created there.
 */
package app.ui.devices;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;

import java.util.ArrayList;
import java.util.List;

import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.adapter.BookmarkAdapter;

public class BookmarkPresenter extends FragmentEventHelper {
    /**
     * Same object as the one passed to super, cast so its bookmark fields are reachable; any other
     * fragment type makes the constructor throw ClassCastException.
     */
    BookmarkFragment fragment;

    public BookmarkPresenter(BaseFragment fragment) {
        super(fragment);
        this.fragment = (BookmarkFragment) fragment;
    }

    /**
     * The same items array goes to the listener, so it can map the chosen index back to a label.
     */
    final void showItemMenu(String title, String url, long id) {
        AlertDialog.Builder menuDialog = new AlertDialog.Builder(fragment.getActivity(), AppStyles.AppThemeDialog);
        CharSequence[] items = buildMenuItems();
        menuDialog.setTitle("")
                .setCancelable(false) // prevent back key action
                .setItems(items, new BookmarkMenuListener(this, items, title, url, id));
        // Cancel clears the fragment's selectedBookmark through DialogDismissListener.
        menuDialog.setNegativeButton(StringIds.CORE_cancel, new DialogDismissListener(this));
        menuDialog.create().show();
    }

    public void setupBookmarkList(View view) {
        fragment.bookmarkList = (ListView) view.findViewById(ViewIds.bookmarkList);
        fragment.adapter = new BookmarkAdapter(fragment.getActivity());
        fragment.bookmarkList.setAdapter(fragment.adapter);
        fragment.bookmarkList.setOnItemLongClickListener(new BookmarkLongClickListener(this));
        fragment.bookmarkList.setOnItemClickListener(new BookmarkClickListener(this));
    }

    final void showEditDialog(String title, String url, long id) {

        AlertDialog.Builder bookmarkDialog = new AlertDialog.Builder(fragment.getActivity(), AppStyles.AppThemeDialog);
        View view = View.inflate(fragment.getActivity(), LayoutIds.frag_bookmark_edit, null);
        bookmarkDialog.setTitle(fragment.getResources().getText(StringIds.WebPagePrint_EditBookmark));
        TextView nameTextView = (TextView) view.findViewById(ViewIds.textViewNameTxt);
        nameTextView.setText(fragment.getResources().getText(StringIds.WebPagePrint_NameLabel));
        TextView urlTextView = (TextView) view.findViewById(ViewIds.textViewURLTxt);
        urlTextView.setText(fragment.getResources().getText(StringIds.WebPagePrint_URLLabel));
        // The edit fields are kept on the fragment rather than in locals, so they stay reachable
        // after this method returns while the dialog is open.
        fragment.titleField = (EditText) view.findViewById(ViewIds.editBookmarkTitle);
        fragment.urlField = (EditText) view.findViewById(ViewIds.editBookmarkWebSite);
        fragment.titleField.setText(title);
        fragment.urlField.setText(url);
        bookmarkDialog.setView(view);
        bookmarkDialog.setPositiveButton(fragment.getResources().getText(StringIds.WebPagePrint_Save), new BookmarkDeleteListener(this));
        bookmarkDialog.setNegativeButton(StringIds.CORE_cancel, new DismissListener(this));
        bookmarkDialog.create().show();
    }

    /**
     * Order here fixes the menu order: edit first, delete second.
     */
    private CharSequence[] buildMenuItems() {
        List<CharSequence> items = new ArrayList();
        items.add(fragment.getResources().getText(StringIds.WebPagePrint_Edit));
        items.add(fragment.getResources().getText(StringIds.CORE_delete));
        return (CharSequence[]) items.toArray(new CharSequence[items.size()]);
    }
}
