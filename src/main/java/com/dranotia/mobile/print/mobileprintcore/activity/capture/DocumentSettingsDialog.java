/*
 * Shows and stores the document export settings: a file name, a file format (PDF, JPEG or TIFF)
 * and a PDF version (1.3 to 1.7). show() inflates the layout and fills each widget from
 * SecurePrefs, falling back to defaults. It then attaches the filter, watcher and spinner
 * listeners and opens a dialog that can only be closed with its OK button. The getters read the
 * stored preferences rather than the widgets, so edits show up there only once they are written to
 * SecurePrefs. Spinner positions equal indices into formats and pdfVersions, and saveSelection and
 * updatePdfVisibility depend on that.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.scan.options.MimeType;
import app.scan.options.PdfVersion;
import app.scan.options.ScanSetting;
import app.scan.options.SettingKey;
import app.util.TraceLog;
import app.secure.prefs.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

public class DocumentSettingsDialog {

    private final Context context;

    final DocumentSettingsListener listener;
    AlertDialog dialog;
    View dialogView;
    boolean ready;
    boolean busy;

    /**
     * The order of this list sets the spinner positions: position 0 is PDF, 1 is JPEG and 2 is
     * TIFF.
     */
    List<ScanSetting> formats;
    List<ScanSetting> pdfVersions;

    /**
     * Handler for the OK button, which is the dialog's only button.
     */
    private final DialogInterface.OnClickListener okListener = new SaveSettingsListener(this);
    private final AdapterView.OnItemSelectedListener pdfVersionListener = new FileFormatSpinnerListener(this);
    private final AdapterView.OnItemSelectedListener formatListener = new PdfVersionSpinnerListener(this);
    private final TextWatcher fileNameWatcher = new FileNameWatcher(this);
    private final InputFilter fileNameFilter = new FileNameFilter(this);

    /**
     * Callbacks to the dialog's owner; FileNameWatcher calls onFileNameChanged after every edit of
     * the name field.
     */
    public interface DocumentSettingsListener {

        public void onDialogReady();

        public void onFileNameChanged();
    }

    public DocumentSettingsDialog(Context ctx, DocumentSettingsListener lsn) {
        context = ctx;
        listener = lsn;

        formats = new ArrayList<ScanSetting>();
        formats.add(ScanSetting.FILE_FORMAT_PDF);
        formats.add(ScanSetting.FILE_FORMAT_JPEG);
        formats.add(ScanSetting.FILE_FORMAT_TIFF);

        pdfVersions = new ArrayList<ScanSetting>();
        pdfVersions.add(ScanSetting.PDF_VERSION_1_3);
        pdfVersions.add(ScanSetting.PDF_VERSION_1_4);
        pdfVersions.add(ScanSetting.PDF_VERSION_1_5);
        pdfVersions.add(ScanSetting.PDF_VERSION_1_6);
        pdfVersions.add(ScanSetting.PDF_VERSION_1_7);
    }

    /**
     * Returns the name stored under the FILE_NAME key even if it is empty, and uses the default
     * string resource only when no such key exists.
     */
    private String loadDefaultFileName() {
        String name;
        SecurePrefs.useCommonPreferences();
        String key = SettingKey.FILE_NAME.getName();
        if (SecurePrefs.contains(key)) {
            name = SecurePrefs.getString(key, "");
        } else {
            name = AppContext.getInstance().getText(StringIds.scan_file_name_default).toString();
        }
        return name;
    }

    /**
     * Can be called more than once; each call inflates a new view and builds a new dialog,
     * replacing the dialogView and dialog that the listeners reach through this object.
     */
    public void show() {
        dialogView = View.inflate(context, LayoutIds.document_settings, null);

        // Reset state
        busy = false;
        ready = false;

        // Setup file name widget
        InputFilter[] filters = new InputFilter[]{ fileNameFilter, new InputFilter.LengthFilter(50) };
        TextView view = (TextView) dialogView.findViewById(ViewIds.file_name_text);
        // The text is set before the filters and watcher are attached. So the loaded name skips
        // the character filter and the 50-character limit, and the watcher, which uses dialog,
        // does not fire before the dialog exists.
        view.setText(loadDefaultFileName());
        view.setFilters(filters);
        view.addTextChangedListener(fileNameWatcher);


        // Setup image format widget
        Spinner extension = (Spinner) dialogView.findViewById(ViewIds.file_format_spinner);
        // Only the format spinner passes callUpdate, so the PDF version row is shown or hidden to
        // match the stored format as soon as the dialog opens.
        setupSpinner(SettingKey.FILE_FORMAT, extension, formats, true);
        extension.setOnItemSelectedListener(formatListener);

        // Setup PDF version widget
        Spinner version = (Spinner) dialogView.findViewById(ViewIds.pdf_version_spinner);
        setupSpinner(SettingKey.PDF_VERSION, version, pdfVersions, false);
        version.setOnItemSelectedListener(pdfVersionListener);

        // Construct the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppStyles.AppThemeDialog);
        // The back key and outside touches do not dismiss the dialog; the OK button is the only
        // way to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(StringIds.CORE_ok, okListener);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the stored preference, not the text field, so unsaved edits are not returned.
     */
    public String getFileName() {
        return loadDefaultFileName();
    }

    /**
     * Maps the stored format setting to a MimeType; getPdfVersion does the same for the stored PDF
     * version.
     */
    public MimeType getFileFormat() {
        ScanSetting setting = getSelectedSetting(SettingKey.FILE_FORMAT, formats);
        return MimeType.fromFormat(setting);
    }

    public PdfVersion getPdfVersion() {
        ScanSetting setting = getSelectedSetting(SettingKey.PDF_VERSION, pdfVersions);
        return PdfVersion.fromVersionOption(setting);
    }

    /**
     * With no value stored under the key, returns the first item marked as default. With a value
     * stored, returns the item whose key equals it, e.g. a stored value equal to
     * FILE_FORMAT_JPEG's key gives JPEG. Logs an error and returns null when nothing matches.
     */
    private ScanSetting getSelectedSetting(SettingKey key, List<ScanSetting> data) {
        SecurePrefs.useCommonPreferences();
        String sname = key.getName();
        for (ScanSetting item : data) {
            if (item.isDefaultValue() && !SecurePrefs.contains(sname)) {
                return item;
            }
            if (SecurePrefs.contains(sname)) {
                String stored = SecurePrefs.getString(sname, "");
                if (stored.equals(item.getKey())) {
                    return item;
                }
            }
        }
        TraceLog.error("There is no setting preference");
        return  null;
    }

    /**
     * Labels are built in list order from each item's string resource, so adapter position i shows
     * data.get(i). The preselected position is the index of the stored or default setting.
     */
    private void setupSpinner(SettingKey key, Spinner spinner, List<ScanSetting> data, boolean callUpdate) {
        String[] names = new String[data.size()];
        for (int i = 0; i < data.size(); ++i) {
            ScanSetting item = data.get(i);
            int id = item.getAttributeId();
            names[i] = context.getString(id);
        }

        ArrayAdapter<String> attrs = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
        attrs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(attrs);

        int index = data.indexOf(getSelectedSetting(key, data));
        spinner.setSelection(index);
        if (callUpdate) {
            updatePdfVisibility(index);
        }
    }

    /**
     * Stores the key string of the item at the spinner's current position under the given setting
     * key; dialogView must already have been created by show().
     */
    final void saveSelection(int id, List<ScanSetting> data, SettingKey key) {
        SecurePrefs.useCommonPreferences();
        Spinner hash = (Spinner) dialogView.findViewById(id);
        int index = hash.getSelectedItemPosition();
        ScanSetting temp = data.get(index);

        String value = temp.getKey();
        SecurePrefs.putString(key.getName(), value);
    }

    /**
     * position indexes formats, e.g. 0 selects PDF and shows the version row; INVISIBLE hides the
     * label and spinner but keeps their layout space.
     */
    final void updatePdfVisibility(int position) {
        Spinner spinner = (Spinner) dialogView.findViewById(ViewIds.pdf_version_spinner);
        TextView textview = (TextView) dialogView.findViewById(ViewIds.pdf_version_label);
        ScanSetting selected = formats.get(position);
        if (selected == ScanSetting.FILE_FORMAT_PDF) {
            spinner.setVisibility(View.VISIBLE);
            textview.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.INVISIBLE);
            textview.setVisibility(View.INVISIBLE);
        }
    }
}
