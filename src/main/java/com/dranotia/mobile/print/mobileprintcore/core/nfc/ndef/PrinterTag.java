/*
 * Interprets an NDEF message as a printer tag. The payload of the first MIME record of type
 * application/com.dranotia.mobile gives the MAC address, and the first smart poster supplies a URI
 * and title. Every getter fills its field lazily through loadTagData, which parses both parts at
 * once. A field the tag lacks stays null, so each later call parses again. isValid is true only
 * when that MIME record was found.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.net.Uri;
import android.nfc.NdefMessage;
import android.util.Log;

public class PrinterTag extends NdefReader {
  private String mimeType = null;
  private String macAddress = null;

  private Uri smartTagUri = null;
  private String smartTagText = null;

  public PrinterTag(NdefMessage rawPrinterTag) {
    super(rawPrinterTag);
  }

  private String getMimeType() {
    if (mimeType == null) {
      loadTagData();
    }
    return mimeType;
  }

  private String getSmartTagText() {
    if (smartTagText == null) {
      loadTagData();
    }
    return smartTagText;
  }

  public String getMacAddress() {
    if (macAddress == null) {
      loadTagData();
    }
    return macAddress;
  }

  @Override
  public String toString() {
    return "[" + PrinterTag.class.getName() + "] mimeType='" + getMimeType()
        + "', MAC='" + getMacAddress() + "', SmartTagUri='" + getSmartTagUri()
        + "', SmartTagText='" + getSmartTagText() + "', valid="
        + isValid();
  }

  private Uri getSmartTagUri() {
    if (smartTagUri == null) {
      loadTagData();
    }
    return smartTagUri;
  }

  private void parseSmartPoster() {
    SmartPosterRecord[] smartPosters = this.getSmartPosters();
    if (smartPosters != null) {
      // Only the first smart poster is used; reading its URI also makes the poster parse and cache
      // its title.
      SmartPosterRecord posterRecord = smartPosters[0];
      smartTagUri = posterRecord.getUri();
      smartTagText = posterRecord.getTitle();
    }
  }

  private void loadTagData() {
    parsePrinterTag();
    parseSmartPoster();
  }

  public boolean isValid() {
    String mimeType = getMimeType();
    return mimeType != null && !mimeType.isEmpty();
  }

  private void parsePrinterTag() {
    MimeRecord[] mimeRecords = getMimeRecords();
    if(mimeRecords != null) {
      MimeRecord printerTag = findPrinterTag(mimeRecords);
      if (printerTag != null) {
        mimeType = printerTag.getMimeType();
        // The MAC is the MIME payload decoded as UTF-8 and is stored as is, without format checks.
        macAddress = printerTag.getPayload();
        Log.d("LMNFCTool", "Found printer tag data: " +
                "mime='" + mimeType + "', " +
                "MAC='" + macAddress + "'");
      }
    }
  }

  private MimeRecord findPrinterTag(MimeRecord[] mimeRecords) {
    if (mimeRecords == null)
      return null;

    MimeRecord result = null;

    if (mimeRecords.length > 0) {
      for (int i = 0; i < mimeRecords.length; i++) {
        // Stops at the first record of the expected type; if none matches, null is returned.
        String type = mimeRecords[i].getMimeType();
          if (type != null && type.equals("application/com.dranotia.mobile")) {
            result = mimeRecords[i];
            break;
          }
      }
    }
    return result;
  }
}
