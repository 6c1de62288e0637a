/*
 * Base for the record wrappers: holds a non-null NdefRecord for subclasses and maps a record's TNF
 * and type to a RecordType.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.util.Arrays;

public class NdefRecordWrapper {
  public enum RecordType {
    UNKNOWN, TEXT, URI, SMART_POSTER, ABSOLUTE_URI, MIME,
  };

  protected NdefRecord record = null;

  /**
   * CTor
   *
   * @param record
   *            The NdefRecord got from the NdefMessage
   * @throws FormatException
   */
  public NdefRecordWrapper(NdefRecord record) throws FormatException {
    // A null record is refused with FormatException, so subclasses can use record without checks.
    if (record == null) {
      throw new FormatException("Not and NDEF record");
    }
    this.record = record;
  }

  /**
   * Classify based on type
   *
   * @param record
   *            the original NdefRecord got from the NdefMessage
   * @return the RecordType
   */
  public static RecordType classify(NdefRecord record) {
    // Stays null for TNFs not listed below (empty, external, unchanged) and for well-known records
    // whose type is not text, URI or smart poster; callers must handle null.
    RecordType type = null;

    if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
      // The three checks compare against different constants, so at most one can match.
      if (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT))
        type = RecordType.TEXT;
      if (Arrays.equals(record.getType(), NdefRecord.RTD_URI))
        type = RecordType.URI;
      if (Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER))
        type = RecordType.SMART_POSTER;
    } else if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
      type = RecordType.MIME;
    } else if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
      type = RecordType.ABSOLUTE_URI;
    } else if (record.getTnf() == NdefRecord.TNF_UNKNOWN) {
      type = RecordType.UNKNOWN;
    }
    return type;
  }
}
