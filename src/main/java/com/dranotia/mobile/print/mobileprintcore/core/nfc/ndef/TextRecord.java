/*
 * Wraps an NDEF Text record and decodes its text from the status byte and payload, never returning
 * null.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.nfc.FormatException;
import android.nfc.NdefRecord;
import android.util.Log;

import java.util.Arrays;

public class TextRecord extends NdefRecordWrapper {
  private static final byte[] textType = { 0x54 }; // "T"

  public TextRecord(NdefRecord record) throws FormatException {
    super(record);
    checkType(record);
  }

  private void checkType(NdefRecord record) throws FormatException {
    if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
      throw new FormatException("Not an NDEF Text record");
    }
  }

  public String toString() {
    return getText();
  }

  public String getText() {
    String text = null;
    byte[] payload = super.record.getPayload();
    if (payload != null) {
      try {
        String textEncoding = null;
        // Bit 7 of the status byte picks UTF-16 over UTF-8 and the low six bits give the language
        // code length; status 0x02 with "en" means the text starts at offset 3.
        textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = payload[0] & 0077;
        text = new String(payload, languageCodeLength + 1,
            payload.length - languageCodeLength - 1, textEncoding);
      } catch (Exception e) {
        // An empty payload makes payload[0] throw; it is logged and "" is returned.
        Log.d("LMNFCTool", e.toString());
      }
    }
    return text == null ? "" : text;
  }
}
