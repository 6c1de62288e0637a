/*
 * Wraps an NDEF record and accepts it only if it carries a URI, rejecting any other record when
 * constructed; the Uri is converted once, on first request.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.util.Arrays;

public class UriRecord extends NdefRecordWrapper {
  private Uri uri = null;

  public UriRecord(NdefRecord record) throws FormatException {
    super(record);
    // Only well-known URI records and absolute-URI records are accepted.
    boolean wellKnownUri = record.getTnf() == NdefRecord.TNF_WELL_KNOWN
        && Arrays.equals(record.getType(), NdefRecord.RTD_URI);
    if (!wellKnownUri && record.getTnf() != NdefRecord.TNF_ABSOLUTE_URI) {
      throw new FormatException();
    }
  }

  public Uri getUri() {
    // Converted on the first call and then reused; toString goes through here as well.
    if (uri == null) {
      uri = super.record.toUri();
    }
    return uri;
  }

  @Override
  public String toString() {
    return String.valueOf(this.getUri());
  }
}
