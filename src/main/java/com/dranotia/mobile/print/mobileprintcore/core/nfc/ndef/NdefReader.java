/*
 * Turns an NdefMessage into typed record wrappers once, at construction, and lets subclasses pick
 * them out by class. parseRecords classifies each record through NdefRecordWrapper.classify and
 * builds the matching wrapper. Records that fail are dropped, so the array can be shorter than the
 * message. getRecordsOfType then filters that fixed array.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class NdefReader {

  protected final NdefRecordWrapper[] records;


  /**
   * CTor
   *
   * @param msg
   *            The NdefMessage received
   */
  public NdefReader(NdefMessage msg) {
    if (msg == null) {
      throw new NullPointerException("NdefMessage is null");
    }
    records = parseRecords(msg);
  }

  /**
   * Loop through all records and cast to Mime, URI, Text, and Unknown records.
   *
   * @param msg
   *            The NdefMessage containing all records
   * @return the array of supported records
   */
  private NdefRecordWrapper[] parseRecords(NdefMessage msg) {
    List<NdefRecordWrapper> records = new ArrayList<>();
    for (NdefRecord record : msg.getRecords()) {
      NdefRecordWrapper r = null;
      try {
        // classify returns null for TNFs it does not map, such as TNF_EMPTY, and for other
        // well-known types; type.toString() then throws, the catch logs it, and the record is
        // skipped.
        NdefRecordWrapper.RecordType type = NdefRecordWrapper.classify(record);
        Log.d("LMNFCTool", "Type = " + type.toString());

        if (type.equals(NdefRecordWrapper.RecordType.SMART_POSTER)) {
          r = new SmartPosterRecord(record);
        } else if (type.equals(NdefRecordWrapper.RecordType.MIME)) {
          r = new MimeRecord(record);
        } else if (type.equals(NdefRecordWrapper.RecordType.TEXT)) {
          r = new TextRecord(record);
        } else if (type.equals(NdefRecordWrapper.RecordType.UNKNOWN)) {
          r = new UnknownRecord(record);
        } else if (type.equals(NdefRecordWrapper.RecordType.ABSOLUTE_URI)) {
          r = new UriRecord(record);
        } else if (type.equals(NdefRecordWrapper.RecordType.URI)) {
          r = new UriRecord(record);
        }
      } catch (Exception e) {
        Log.d("LMNFCTool", e.toString());
      }
      if (r != null) {
        records.add(r);
      }
    }
    return records.toArray(new NdefRecordWrapper[records.size()]);
  }

  @SuppressWarnings("unchecked")
  protected <T extends NdefRecordWrapper> T[] getRecordsOfType(Class<T> type) {
    List<T> list = new ArrayList<>();
    for (NdefRecordWrapper r : records) {
      // Matches the exact class only, so subclasses of the requested type are not returned.
      if (r.getClass().equals(type)) {
        list.add(type.cast(r));
      }
    }
    // Returns null rather than an empty array when nothing matches; Array.newInstance is needed
    // because the erased T cannot create a typed array directly.
    if (list.size() > 0) {
      T[] array = (T[]) Array.newInstance(type, list.size());
      return list.toArray(array);
    } else {
      return null;
    }
  }

  /**
   * Loop through all the records and add all the SmartPosterRecords to the
   * array.
   *
   * @return SmartPosterRecord array
   */
  public SmartPosterRecord[] getSmartPosters() {
    return getRecordsOfType(SmartPosterRecord.class);
  }

  public MimeRecord[] getMimeRecords() {
    return getRecordsOfType(MimeRecord.class);
  }

}
