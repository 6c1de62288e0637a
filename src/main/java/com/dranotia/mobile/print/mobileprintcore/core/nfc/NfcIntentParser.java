/*
 * Extracts NDEF messages from a tag-discovery intent. Intents with any other action yield null. A
 * discovered tag without NDEF extras yields one message holding a single empty TNF_UNKNOWN record,
 * so callers still get an array of length one.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

public class NfcIntentParser {

  /**
   * Parse Intent received from NFC tag
   * @param intent received from NFC tag
   */
  public static NdefMessage[] getNdefMessages(Intent intent) {
    NdefMessage[] msgs = null;
    String action = intent.getAction();
    if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
        || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

      Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
          NfcAdapter.EXTRA_NDEF_MESSAGES);
      if (rawMsgs != null) {
        // The extras come back typed as Parcelable[], so each element is cast to NdefMessage one
        // by one rather than casting the array.
        msgs = new NdefMessage[rawMsgs.length];
        for (int i = 0; i < rawMsgs.length; i++) {
          msgs[i] = (NdefMessage) rawMsgs[i];
        }
      }
      else {
        // Unknown tag type
        byte[] empty = new byte[] {};
        NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty,
            empty, empty);
        NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
        msgs = new NdefMessage[] { msg };
      }
    }
    return msgs;
  }
}
