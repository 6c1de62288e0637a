/*
 * Shows a selectable preview list of pages and files through a SelectableListAdapter created in
 * onViewCreated, so methods touching the list or adapter need the view to exist. Scanned pages
 * become supported rows captioned like 2/5, and URIs become rows without a preview; each row's
 * selected state is copied from the adapter's selection or freshly selected. Visibility setters
 * swap the list with a progress bar or an empty layout, and a held-job message follows the stored
 * hold option.
 */
package app.ui.devices;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cloud.datacenter.FileNameUtils;
import app.devices.model.DeviceRowType;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.adapter.HeldJobSpinnerAdapter;
import app.print.adapter.SelectableListAdapter;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.scan.model.ScanPage;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;

import java.util.ArrayList;
import java.util.List;

public class PrintPreviewFragment extends BaseFragment implements CoreEventListener {

    public static final String FRAGMENT_TAG = "c.b.d.b.a.a.Tb";
    ListView previewList;
    private ProgressBar progressBar;
    private LinearLayout emptyPreviewLayout;
    private SelectableListAdapter previewAdapter;
    /**
     * When true, addPreviewItems leaves each row's caption empty instead of the page count.
     */
    private boolean hidePageNumbers = false;
    private boolean showHeldMessage = false;
    private TextView heldJobMessage;


    public void clearAdapter() {
        previewAdapter.clear();
    }

    /**
     * Visible rows are taken as live children; for other positions getViewAtPosition asks the
     * adapter for a view with no recycled view, so all getCount positions are visited.
     */
    public void clearPreviewImages() {
        final int N = previewList.getCount();
        for (int i = 0; i < N; i++) {
            View row = getViewAtPosition(i, previewList);
            ImageView imageView = (ImageView) row.findViewById(ViewIds.ivImagePreview);
            imageView.setImageBitmap(null);
        }
    }

    /**
     * The message shows only when showHeldMessage is true, the stored hold option is not "OFF" and
     * an activity is attached; with no activity in that case the view keeps its previous
     * visibility.
     */
    public void updateHeldMessage() {
        String heldState = HoldSettingsStore.getPrevHoldOption();
        if (showHeldMessage) {
            if (heldState.equals("OFF")) {
                // Hide the message
                heldJobMessage.setVisibility(View.GONE);
            } else {
                if (getActivity() != null) {
                    String message = HeldJobSpinnerAdapter.getHeldJobMessage(getActivity(), heldState);
                    heldJobMessage.setText(message);
                    heldJobMessage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Hide the message
            heldJobMessage.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the adapter's selected items; getCheckedItems below narrows this to the selected
     * supported ones.
     */
    public ArrayList<ScanPage> getPreviewItems() {
        return previewAdapter.getSelectedItems();
    }


    public ArrayList<ScanPage> getCheckedItems() {
        return previewAdapter.getSelectedSupportedItems();
    }

    public void setLoadingState(boolean loading) {
        // While loading the progress bar replaces the list; otherwise the list is shown.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            previewList.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            previewList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors setLoadingState but swaps the list with the empty layout; both set the list's
     * visibility, so whichever is called later wins.
     */
    public void setEmptyState(boolean empty) {
        if (empty) {
            emptyPreviewLayout.setVisibility(View.VISIBLE);
            previewList.setVisibility(View.GONE);
        } else {
            emptyPreviewLayout.setVisibility(View.GONE);
            previewList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the flag and applies it at once rather than waiting for the next onResume.
     */
    public void setShowHeldMessage(boolean showIt) {
        showHeldMessage = showIt;
        updateHeldMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHeldMessage();
    }

    public void setHidePageNumbers(boolean hide) {
        hidePageNumbers = hide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_print_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        previewAdapter = new SelectableListAdapter(getActivity());
        previewAdapter.setListener(this);
        progressBar = (ProgressBar) view.findViewById(ViewIds.previewProgressBar);
        previewList = (ListView) view.findViewById(ViewIds.lvPrintPreview);
        previewList.setAdapter(previewAdapter);
        emptyPreviewLayout = (LinearLayout) view.findViewById(ViewIds.layoutNoPreviewAvailable);
        heldJobMessage = (TextView) view.findViewById(ViewIds.tvHeldJobMessage);

        previewList.setOnScrollListener(new PreviewScrollListener(this));
    }

    /**
     * A disabled preview ignores touches at both list and adapter level and is dimmed to 30%
     * opacity.
     */
    public void setPreviewEnabled(boolean enabled) {
        previewList.setEnabled(enabled);
        previewAdapter.setClickable(enabled);
        if (enabled) {
            previewList.setAlpha((float) 1.0);
        } else {
            previewList.setAlpha((float) 0.3);
        }
    }

    /**
     * A null item adds nothing; a null group name is stored as an empty group. Rows built here
     * carry the scanned page as their tag and the supported-preview hint.
     */
    private void addPreviewRow(String groupName, Integer groupId, ScanPage item, String text, boolean checked) {
        if (groupName == null) {
            groupName = "";
        }

        if (item != null) {
            Uri uri = item.getUri();

            ListItem listItem = new ListItem();
            listItem.setBadge(groupId);
            listItem.setName(text);
            listItem.setIconUri(uri);
            listItem.setGroup(groupName);
            listItem.setTag(item);
            listItem.setSelected(checked);
            listItem.setViewType(DeviceRowType.RowPrintPreview.ordinal());
            listItem.setHint("row_preview_supported");
            previewAdapter.addItem(listItem);
        }
    }

    /**
     * Adds a row only when mimeType is one of the nine listed office formats; any other type is
     * skipped. The row shows desc as its name, filePath as its label and mime as its description.
     */
    private void addUnsupportedPreview(Uri imageUri, String filePath, String mime, Integer id, String desc, String mimeType, boolean checked) {
        if (mimeType.equals("application/msword")
                || mimeType.equals("application/vnd.oasis.opendocument.presentation")
                || mimeType.equals("application/vnd.oasis.opendocument.spreadsheet")
                || mimeType.equals("application/vnd.oasis.opendocument.text")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                || mimeType.equals("application/vnd.ms-excel")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                || mimeType.equals("application/vnd.ms-powerpoint")) {
            //If the spooled file format is word or ppt or excel or the open office equivalent, show without preview

            ListItem listItem = new ListItem();
            listItem.setIconUri(imageUri);
            listItem.setName(desc);
            listItem.setGroup("");
            listItem.setBadge(id);
            listItem.setLabel(filePath);
            listItem.setSelected(checked);
            listItem.setViewType(DeviceRowType.RowPrintPreview.ordinal());
            listItem.setHint("row_preview_not_supported");
            listItem.setDescription(mime);
            previewAdapter.addItem(listItem);
        }
    }

    /**
     * With preserveSelection false the selection is cleared and positions 0 to size-1 are
     * selected, so every row is checked; with it true each row copies the adapter's selection at
     * its index. For 3 pages the captions are 1/3, 2/3 and 3/3.
     */
    public void addPreviewItems(List<ScanPage> scanList, String groupName, Integer groupId, boolean preserveSelection) {
        int size = scanList.size();
        String pages = String.valueOf(size);
        if (!preserveSelection) {
            previewAdapter.clearSelection();
        }
        boolean checked = true;
        for (int i = 0; i < size; i++) {
            //If page numbers are hidden, then use "",
            // If we want numbers, then use 1/5, 2/5, 3/5. for example.
            String preview = hidePageNumbers ? "" : "" + (i + 1) + "/" + pages;
            if (preserveSelection) {
                checked = previewAdapter.isSelected(i);
            } else {
                previewAdapter.selectPosition(i);
            }
            addPreviewRow(groupName, groupId, scanList.get(i), preview, checked);
        }
    }

    /**
     * Each URI becomes a no-preview row: application/msword is always passed so
     * addUnsupportedPreview accepts it, the no_preview text becomes the label, the display name
     * the description, and the name stays empty. Selection indices shift by startOffset, so offset
     * 4 makes the first URI use position 4. A null list adds nothing.
     */
    public void addUriPreviews(List<Uri> files, Integer groupId, boolean preserveSelection, int startOffset) {
        if (files != null) {
            int size = files.size();

            String previewNotAvailable = getString(StringIds.no_preview);
            boolean checked = true;
            for (int i = 0; i < size; i++) {
                Uri uri = files.get(i);
                String caption = FileNameUtils.getDisplayName(getActivity(), uri);
                if (preserveSelection) {
                    checked = previewAdapter.isSelected(i + startOffset);
                } else {
                    previewAdapter.selectPosition(i + startOffset);
                }
                addUnsupportedPreview(uri, previewNotAvailable, caption, groupId, "", "application/msword", checked);
            }
        }
    }

    /**
     * Any adapter event, whatever its tag or result, just redraws the list.
     */
    @Override
    public void onEvent(String tag, LoginResult result) {
        this.previewList.invalidateViews();
    }

    public ArrayList<Uri> getPreviewUris() {
        return previewAdapter.getUnsupportedPreviewUris();
    }

    /**
     * With first visible position 3 and 5 children, last is 7, so position 5 maps to child 2;
     * positions outside 3 to 7 get a new view from the adapter.
     */
    private View getViewAtPosition(int pos, ListView listView) {
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getChildCount() + first - 1;

        if (pos >= first && pos <= last) {
            return listView.getChildAt(pos - first);
        } else {
            return listView.getAdapter().getView(pos, null, listView);
        }
    }
}
