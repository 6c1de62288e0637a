/*
 * Wraps a smart poster record, rejecting others with FormatException. Its payload is itself an
 * NDEF message, and parsePayload reads the text and URI sub-records from it. Whichever of getTitle
 * or getUri is called first stores both results, so the payload is parsed once.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import java.util.Arrays;

public class SmartPosterRecord extends NdefRecordWrapper {
  private String title = null;
  private Uri uri = null;
  private static final byte[] signature = { 0x53, 0x70 }; // "Sp"

  public SmartPosterRecord(NdefRecord record) throws FormatException {
    super(record);
    checkType(record);
  }

  private void checkType(NdefRecord record) throws FormatException {
    if (!Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
      throw new FormatException();
    }
  }

  @Override public String toString() {
    return this.getTitle() + "|" + this.getUri();
  }

  public String getTitle() {
    String[] data = { "", "" };
    if (title == null) {
      data = parsePayload();
      title = data[0];
      // Uri.parse of an empty string gives an empty, non-null Uri, so a poster without a URI still
      // ends further parsing.
      uri = Uri.parse(data[1]);
    }
    return title;
  }

  public Uri getUri() {
    String[] data = { "", "" };
    if (uri == null) {
      data = parsePayload();
      title = data[0];
      uri = Uri.parse(data[1]);
    }
    return uri;
  }

  private String[] parsePayload() {
    String[] data = { "", "" };
    try {
      Log.d("LMNFCTool",
          "Smart poster payload=\'" + new String(super.record.getPayload()) +
              "\'");
      NdefMessage ndefMsg = new NdefMessage(super.record.getPayload());
      // Sub-records are read in order and each match overwrites its slot, so the last text record
      // and the last URI record win.
      for (NdefRecord rec : ndefMsg.getRecords()) {
        // look for a text title and URI
        // UNSUPPORTED: Actions and Icon
        if (rec.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
          if (Arrays.equals(rec.getType(), NdefRecord.RTD_TEXT)) {
            TextRecord tr = new TextRecord(rec);
            data[0] = tr.getText();
          }
          if (Arrays.equals(rec.getType(), NdefRecord.RTD_URI)) {
            Log.d("LMNFCTool", "sub rec is RTD_URI");
            UriRecord uriRec = new UriRecord(rec);
            Uri tmpUri= uriRec.getUri();
            if (tmpUri != null) {
              data[1] = tmpUri.toString();
            }
          }
        } else if (rec.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
          Log.d("LMNFCTool", "sub rec is TNF_ABSOLUTE_URI");
          UriRecord uriRec = new UriRecord(rec);
          Uri tmpUri = uriRec.getUri();
          if (tmpUri != null) {
            data[1] = tmpUri.toString();
          }
        }
      }
    } catch (Exception e) {
      // A malformed payload or sub-record stops the loop; values found before the failure are
      // kept, otherwise both stay empty.
      Log.d("LMNFCTool", e.toString());
    }
    return data;
  }
}
