/*
 * Loads a device's scan settings in the background. It creates a scanner for the device and
 * family, fetches the layout and the device status, then for each of six sections keeps only the
 * labels known for the device's printer family and picks the selected entry. Any failed step
 * yields null, and cancellation is checked between device calls.
 */
package app.scan.imaging;

import android.os.AsyncTask;

import app.scan.model.ScanLayout;
import app.scan.model.ScanOption;
import app.scan.model.Section;
import app.scan.model.SectionLabel;
import app.scan.net.ScanDevice;
import app.scan.net.ScannerFactory;
import app.scan.options.PrinterFamily;
import app.scan.options.ScanSetting;
import app.secure.prefs.SecurePrefs;
import app.util.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class ScanSettingsLoadTask extends AsyncTask<Void, Void, ScanLayout> {
	
	public interface SettingsLoadListener {
		void onResult(int resultCode, ScanLayout result, ScanDevice device);
	}
	
	private String deviceId = "";
	private int familyId = 0;
	private ScanDevice scanDevice = null;
	private SettingsLoadListener listener = null;
	
	public ScanSettingsLoadTask(String deviceId, int familyId, SettingsLoadListener listener) {
		this.deviceId = deviceId;
		this.familyId = familyId;
		this.listener = listener;
	}
	
	@Override
	protected ScanLayout doInBackground(Void... params) {
		// Kept in a field so onPostExecute can pass it to the listener and cancelLoad can reach it
		// while a request is running.
		this.scanDevice = ScannerFactory.createScannerForFamily(deviceId, familyId);
		if (scanDevice == null) {
			TraceLog.error("Could not get MFP from factory");
			return null;
		}
		// After cancellation AsyncTask calls onCancelled instead of onPostExecute, so returning
		// null here only ends the work early.
		if (isCancelled()) {
			return null;
		}
		ScanLayout layout = scanDevice.getSettings();
		if (layout == null) {
			TraceLog.warn("Failed to get scan settings");
			return null;
		}
		if (isCancelled()) {
			return null;
		}
		ScanOption status = scanDevice.getStatus();
		if (status == null) {
			TraceLog.error("Could not get metadata");
			return null;
		}
		PrinterFamily family = status.getKind();
		resolveSection(layout.getScanSource(), family);
		resolveSection(layout.getResolution(), family);
		resolveSection(layout.getOrientation(), family);
		resolveSection(layout.getColorMode(), family);
		resolveSection(layout.getDuplex(), family);
		resolveSection(layout.getMediaSize(), family);
		return layout;
	}
	
	@Override
	protected void onPostExecute(ScanLayout result) {
		if (result == null) {
			// 1: loading failed
			listener.onResult(1, null, null);
		} else {
			// 0: loaded
			listener.onResult(0, result, scanDevice);
		}
	}
	
	@Override
	protected void onCancelled(ScanLayout result) {
		// 2: cancelled
		listener.onResult(2, null, null);
	}
	
	/**
	 * Asks the device to cancel first, then marks the task cancelled without interrupting its
	 * thread, so doInBackground stops at its next isCancelled check.
	 */
	public boolean cancelLoad() {
		if (scanDevice != null)	{
			scanDevice.cancel();
		}
		return super.cancel(false);
	}
	
	/**
	 * Get device dependent values, ordered in layout 
	 * @param section section to resolve
	 * @param family printer family of the device
	 */
	private void resolveSection(Section section, PrinterFamily family) {
		List<SectionLabel> rawLabels = section.getLabels();
		List<SectionLabel> resolvedLabels = new ArrayList<SectionLabel>();
		// Index into resolvedLabels, not rawLabels; -1 means no entry is the default, and if
		// several are, the last wins.
		int indexToSelect = -1;
		for (SectionLabel label : rawLabels) {
			ScanSetting scanLabel = ScanSetting.findByValue(family, label.getLabel(), 
					section.getType());
			// Dropping unknown labels shifts later indexes: with raw labels A, B, C and B unknown,
			// the result is A, C, and a default C gets index 1.
			if (scanLabel == null) {
				continue;
			}
			label.setLevel(scanLabel.getAttributeId());
			label.setKey(scanLabel.getKey());
			if (scanLabel.isDefaultValue()) {
				indexToSelect = resolvedLabels.size();
			}
			label.setFormat(scanLabel);
			resolvedLabels.add(label);
		}
		section.setLabels(resolvedLabels);
		applyStoredSelection(section, resolvedLabels, indexToSelect);
	}

	/**
	 * A preference stored under the section title beats the family default. A stored key matching
	 * no label falls back to index 0, as does a missing default, even when resolvedLabels is
	 * empty.
	 */
	private void applyStoredSelection(Section section,
			List<SectionLabel> resolvedLabels, int indexToSelect) {
		SecurePrefs.useCommonPreferences();
		if (SecurePrefs.contains(section.getTitle())) {
			// if stored preference is still not supported, use first, 
			// otherwise the stored one
			String defaultSelection = SecurePrefs.getString(section.getTitle(), "");
			for (int i = 0; i < resolvedLabels.size(); i++) {
				SectionLabel entrySelection = resolvedLabels.get(i);
				if (entrySelection.getKey().equals(defaultSelection)) {
					section.setIndex(i);
					return;
				}
			}
			// stored value is no longer supported, use first
			TraceLog.warn("Unsupported scan option id " + defaultSelection + 
					" stored in shared preferences");
			section.setIndex(0);
		} else {
			// if defaultIndex is found, use it, otherwise first
			if (indexToSelect != -1) {
				section.setIndex(indexToSelect);
			} else {
				TraceLog.warn("Default value is not defined for " + 
						section.getTitle());
				section.setIndex(0);
			}
		}
	}

}
