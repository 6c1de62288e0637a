/*
 * Picks a ScanDevice implementation for a base URL, either by probing the device's HTTP endpoints
 * or from a numeric family id. Both paths return null when nothing matches.
 */
package app.scan.net;

import app.scan.options.PrinterFamily;
import app.util.TraceLog;
import java.net.HttpURLConnection;

public class ScannerFactory {
	public static ScanDevice createScanner(String base) {
		HttpClient client = new HttpClient();

		// Check capabilites.
		HttpResponse capabilitiesResponse = client.get(base
				+ "netscan/capabilites");
		// A 200 from the capabilities probe chooses NetworkScanner before the netscan v1 endpoint
		// is tried.
		if (capabilitiesResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
			return new NetworkScanner(base);
		}

		// Check moja.
		HttpResponse mojaResponse = client.get(base
				+ "webservices/netscan/v1/info/scannersupport");
		// A 501 is accepted too, so a device without a scanner still gets a MojaScanner, whose
		// getStatus then reports it as absent.
		if (mojaResponse.getStatusCode() == HttpURLConnection.HTTP_OK
				|| mojaResponse.getStatusCode() == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
			return new MojaScanner(base);
		}

		TraceLog.error("Failed to get MFP.");
		return null;
	}

	public static ScanDevice createScannerForFamily(String base, int familyNum) {
		PrinterFamily family = PrinterFamily.fromId(familyNum);
		if (family == null) {
			return null;
		}

		// Families not listed in these cases fall through to the error log and null.
		switch (family) {
		case MOJA: {
			return new MojaScanner(base);
		}

		case WINNERS_CIRCLE:
		case HOMESTRETCH:
		case PRIDE: {
			return new NetworkScanner(base);
		}

		default:
			break;
		}

		TraceLog.error("Failed to get MFP. Family ID is " + familyNum);
		return null;
	}
}
