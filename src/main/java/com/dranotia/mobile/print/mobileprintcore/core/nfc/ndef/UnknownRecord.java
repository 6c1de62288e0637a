/*
 * Wraps an NDEF record of unknown type, rejecting any other TNF at construction and giving its raw
 * payload as text through toString.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

public class UnknownRecord extends NdefRecordWrapper {

  /**
   * The base constructor rejects a null record with FormatException before the TNF check here
   * runs.
   */
  public UnknownRecord(NdefRecord record) throws FormatException {
    super(record);
    checkType(record);
  }

  private void checkType(NdefRecord record) throws FormatException {
    // Only TNF_UNKNOWN records are accepted.
    if (record.getTnf() != NdefRecord.TNF_UNKNOWN) {
      throw new FormatException("Not an Unknown NDEF record");
    }
  }

  @Override public String toString() {
    return this.getPayloadText();
  }

  private String getPayloadText() {
    // Decodes with the platform default charset.
    return new String(record.getPayload());
  }
}
