/*
 * Contract shared by scanner implementations: query settings and status, start a scan, receive its
 * output on a server socket, cancel, and read back the scanned files.
 */
package app.scan.net;

import app.scan.model.ScanLayout;
import app.scan.model.ScanOption;
import java.io.File;
import java.net.ServerSocket;
import java.util.List;

public interface ScanDevice {
	public int startScan(ScanLayout layout);

	public int receiveScan(ScanListener scanListener, ServerSocket socket, String mediaType);

	public void cancel();

	public boolean isSupported();

	public ScanLayout getSettings();

	public ScanOption getStatus();

	public List<File> getScannedFiles();
	
	public Integer getFamilyId();

	public interface ScanListener {
		public void onFinished();
	}
}
