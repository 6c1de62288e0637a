/*
 * Drives a scanner through its netscan v1 web service. getSettings turns the scannersupport JSON
 * into a ScanLayout of choices, and startScan PUTs the chosen labels as JSON to start a job.
 * receiveScan hands the socket to a ReceiveSession, which yields files and matching info blocks.
 * After a successful receive, each file is rotated according to its info block, and the list is
 * kept for getScannedFiles. cancel aborts both the HTTP request and the receive session.
 */
package app.scan.net;

import app.scan.model.ScanLayout;
import app.scan.model.ScanOption;
import app.scan.model.Section;
import app.scan.options.PrinterFamily;
import app.scan.options.ScanSetting;
import app.scan.options.SettingKey;
import app.util.JsonUtil;
import app.util.RequestFactory;
import app.util.TraceLog;
import com.dranotia.mobile.print.mobileprintcore.core.print.BitmapUtils;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MojaScanner implements ScanDevice {
	private String baseUrl = null;
	private List<File> scannedFiles = null;

	private HttpClient httpClient = null;
	private ReceiveSession scanJob = null;

	public MojaScanner(String base) {
		baseUrl = base;
		httpClient = new HttpClient();
		scanJob = new ReceiveSession();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public ScanLayout getSettings() {
		TraceLog.logEntry();

		HttpResponse scannerSupportResponse = httpClient.get(baseUrl
				+ "webservices/netscan/v1/info/scannersupport");
		// Any status other than 200, including -1 from a failed connection, makes the method
		// return null instead of a layout.
		if (scannerSupportResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
			TraceLog.warn("Failed to get scanner support from MFP. HTTP Status: "
					+ scannerSupportResponse.getStatusCode());
			return null;
		}

		String scannerSupportJson = scannerSupportResponse.getBody();

		ScanLayout layout = new ScanLayout();
		PrinterFamily family = PrinterFamily.MOJA;

		List<Map<String, Object>> mojaResList = JsonUtil.getMapList(
				scannerSupportJson, "supportedResolutions");
		List<String> resList = new ArrayList<String>();
		// Only square resolutions are offered: {xres:300,yres:300} adds "300", while
		// {xres:300,yres:600} is dropped; the casts expect both values to be parsed as Integer.
		for (int i = 0; i < mojaResList.size(); i++) {
			Map<String, Object> map = mojaResList.get(i);
			int xres = (Integer) map.get("xres");
			int yres = (Integer) map.get("yres");

			if (xres == yres) {
				resList.add(Integer.toString(xres));
			}
		}
		layout.setResolution(RequestFactory.buildFromStrings(resList,
				SettingKey.RESOLUTION, family));
		layout.setScanSource(RequestFactory.buildFromStrings(JsonUtil.getKeys(
				scannerSupportJson, "supportedScanSources"), SettingKey.SOURCE,
				family));
		// Media sizes are read from the adf section only.
		layout.setMediaSize(RequestFactory.buildFromStrings(
				JsonUtil.getKeys(scannerSupportJson, "adf",
						"supportedMediaSizes"), SettingKey.MEDIA_SIZE, family));

		boolean supportsColor = JsonUtil.getBoolean(scannerSupportJson,
				"color");
		List<String> colorAttrIds = new ArrayList<String>();
		for (ScanSetting s : ScanSetting.optionsFor(PrinterFamily.MOJA,
				SettingKey.COLOR)) {
			// Without colour support, every option except COLOR_COLOR is still offered.
			if (!supportsColor && s == ScanSetting.COLOR_COLOR) {
				continue;
			}
			colorAttrIds.add(s.valueFor(PrinterFamily.MOJA));
		}
		layout.setColorMode(RequestFactory.buildFromStrings(colorAttrIds,
				SettingKey.COLOR, family));

		boolean supportsDuplex = JsonUtil.getBoolean(scannerSupportJson,
				"duplex");
		List<String> duplexAttrIds = new ArrayList<String>();
		for (ScanSetting s : ScanSetting.optionsFor(PrinterFamily.MOJA,
				SettingKey.DUPLEX)) {
			// Without duplex support, DUPLEX_NO is the only choice left.
			if (!supportsDuplex && s != ScanSetting.DUPLEX_NO) {
				continue;
			}
			duplexAttrIds.add(s.valueFor(PrinterFamily.MOJA));
		}
		layout.setDuplex(RequestFactory.buildFromStrings(duplexAttrIds,
				SettingKey.DUPLEX, family));

		List<String> orientationAttrIds = new ArrayList<String>();
		for (ScanSetting s : ScanSetting.optionsFor(PrinterFamily.MOJA,
				SettingKey.ORIENTATION)) {
			orientationAttrIds.add(s.valueFor(PrinterFamily.MOJA));
		}
		layout.setOrientation(RequestFactory.buildFromStrings(orientationAttrIds,
				SettingKey.ORIENTATION, family));

		TraceLog.logExit();
		return layout;
	}

	@Override
	public void cancel() {
		httpClient.disconnect();
		scanJob.cancel();
	}

	@Override
	public int startScan(ScanLayout layout) {
		TraceLog.logEntry();

		// Each section contributes one entry keyed by its name, so a later section with the same
		// name overwrites an earlier one.
		Map<String, Object> postMap = new HashMap<String, Object>();
		putSetting(postMap, layout.getColorMode());
		putSetting(postMap, layout.getScanSource());
		putSetting(postMap, layout.getDuplex());
		putSetting(postMap, layout.getKeepAlive());
		putSetting(postMap, layout.getOrientation());
		putSetting(postMap, layout.getMediaSize());
		putSetting(postMap, layout.getMultipleUse());
		putSetting(postMap, layout.getResolution());
		putSetting(postMap, layout.getProfileName());
		putSetting(postMap, layout.getFileFormat());
		putSetting(postMap, layout.getIpAddress());
		putSetting(postMap, layout.getCompression());
		putSetting(postMap, layout.getPort());

		String jsonRequest = JsonUtil.toJsonString(postMap);
		HttpResponse startResponse = httpClient.put(baseUrl
				+ "webservices/netscan/v1/startScan", jsonRequest);
		// Result codes are 0 when the device answers 204 and 1 for 500. Any other status gives 2,
		// including -1 when the request itself failed.
		if (startResponse.getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			TraceLog.logExitCode(1);
			return 1;
		} else if (startResponse.getStatusCode() != HttpURLConnection.HTTP_NO_CONTENT) {
			// General failure.
			TraceLog.logExitCode(2);
			return 2;
		}

		// Success.
		TraceLog.logExitCode(0);
		return 0;
	}

	@Override
	public int receiveScan(ScanListener scanListener, ServerSocket serverSocket, String boundary) {
		try {
			TraceLog.logEntry();

			int scanResult = scanJob.receiveScan(boundary, scanListener,
					serverSocket);
			// ReceiveSession results 1, 3 and 2 map to 4, 5 and 6; any other value is treated as a
			// completed receive.
			if (scanResult == 1) {
				TraceLog.logExitCode(4);
				return 4;
			} else if (scanResult == 3) {
				TraceLog.logExitCode(5);
				return 5;
			} else if (scanResult == 2) {
				TraceLog.logExitCode(6);
				return 6;
			}

			List<File> files = scanJob.getFiles();
			List<String> infoBlocks = scanJob.getInfoBlocks();

			// Files and info blocks are paired by index, so the info list must be at least as long
			// as the file list.
			for (int i = 0; i < files.size(); ++i) {
				File file = files.get(i);
				String infoPart = infoBlocks.get(i);
				Map<String, String> properties = new HashMap<String, String>();
				// A block such as "ROTATE=90" becomes the map {ROTATE: "90"}, and the split limit
				// of 2 keeps any later '=' inside the value. An item without '=' throws, and the
				// catch below turns that into result 4.
				String[] items = infoPart.split("&");
				for (String item : items) {
					String[] nameValue = item.split("=", 2);
					properties.put(nameValue[0], nameValue[1]);
				}

				// Now rotate if needed.
				int degToRotate = -1;
				String rotate = properties.get("ROTATE");
				// The file is turned by 360 minus the reported angle, so a reported 90 becomes a
				// 270 rotation and 0 needs none. A missing ROTATE entry makes the switch throw on
				// null, which also ends as 4.
				switch (rotate) {
				case "0":
					degToRotate = 0;
					break;

				case "90":
					degToRotate = 270;
					break;

				case "180":
					degToRotate = 180;
					break;

				case "270":
					degToRotate = 90;
					break;

				default:
					TraceLog.logExitNamed("Unrecognized rotation type.", false);
					// Returns before scannedFiles is updated, so the previous list stays in place.
					return 4;
				}

				if (degToRotate != 0) {
					BitmapUtils.rotateJpegFile(file, degToRotate);
				}
			}

			// Result 3 marks success, and only here is the list for getScannedFiles replaced.
			scannedFiles = files;
			TraceLog.logExitCode(3);
			return 3;
		} catch (Exception e) {
			TraceLog.errorWithException("Failed to gather scan data", e);
			return 4;
		}
	}

	@Override
	public ScanOption getStatus() {
		HttpResponse mojaRes = httpClient.get(baseUrl
				+ "webservices/netscan/v1/info/scannersupport");
		// A 501 means the device answers but has no scanner, and a 200 means it has one; any other
		// status yields null.
		if (mojaRes.getStatusCode() == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
			TraceLog.logDebug("Device does not have a scanner");
			return new ScanOption(false, PrinterFamily.MOJA);
		} else if (mojaRes.getStatusCode() == HttpURLConnection.HTTP_OK) {
			return new ScanOption(true, PrinterFamily.MOJA);
		} else {
			TraceLog.error("Failed to detect isMfp. HTTP Status: "
					+ mojaRes.getStatusCode());
			return null;
		}
	}

	@Override
	public List<File> getScannedFiles() {
		return scannedFiles;
	}

	private void putSetting(Map<String, Object> postMap, Section section) {
		CharSequence currentLabel = section.getCurrentLabel();
		postMap.put(section.getName(), currentLabel);
	}

	@Override
	public Integer getFamilyId() {
		return null;
	}
}
