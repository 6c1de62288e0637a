/*
 * Wraps a MIME-media NDEF record, rejecting any other TNF with FormatException, and decodes its
 * type and payload to strings on first request.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.nfc.FormatException;
import android.nfc.NdefRecord;
import android.util.Log;

public class MimeRecord extends NdefRecordWrapper {
  private String mimeType = null;
  private String payload = null;

  public MimeRecord(NdefRecord record) throws FormatException {
    super(record);
    checkTnf(record);
  }

  private void checkTnf(NdefRecord record) throws FormatException {
    if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA) {
      throw new FormatException();
    }
  }

  public String getPayload() {
    // The decoded string is cached; if decoding fails the exception is logged, null is returned
    // and the next call tries again.
    if (payload == null) {
      try {
        payload = new String(super.record.getPayload(), "UTF-8");
      } catch (Exception e) {
        Log.d("LMNFCTool", e.toString());
      }
    }
    return payload;
  }

  @Override
  public String toString() {
    // Joins type and payload with a pipe, e.g. text/plain|hello.
    return this.getMimeType() + "|" + this.getPayload();
  }

  public String getMimeType() {
    if (mimeType == null) {
      try {
        mimeType = new String(super.record.getType(), "US-ASCII");
      } catch (Exception e) {
        Log.d("LMNFCTool", e.toString());
      }
    }
    return mimeType;
  }
}
