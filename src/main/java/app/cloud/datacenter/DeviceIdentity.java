package app.cloud.datacenter;

import android.content.Context;
import android.content.SharedPreferences;

import app.secure.AesCrypto;

import app.print.ids.StringIds;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Singleton class used to provide a device identity.
 * */
public class DeviceIdentity {

    private static DeviceIdentity instance;
    private static SecureRandom random;
    private String[] values;

    // default constructor
    private DeviceIdentity() {
        // Indexes 0 to 3 are segments with one extra character that trimSegment removes. Index 4
        // is both the preference file name and the suffix on a stored id, 5 is the preference key,
        // and 7 is returned by getPrefKey.
        values = new String[8];
        random = new SecureRandom();
        values[0] = AppContext.getAppText(StringIds.app_str0).toString();
        values[1] = "UGxlYXNlIFRyeSBBZ2Fpbg==p";
        values[2] = AppContext.getAppText(StringIds.app_str2).toString();
        values[3] = "TW9iaWxlIFByaW50IHNvbHV0aW9u2";
        values[4] = "YW5kcm9pZA==";
        values[5] = "RU5DUllQVEVEX0tFWQ==";
        values[6] = "TW9iaWxlIEZlZWRiYWNr";
        values[7] = "UHJlZktleQ==";
    }

    public static DeviceIdentity getInstance() {
        if (instance == null)
            instance = new DeviceIdentity();

        return instance;
    }

    /**
     * Returns a random device ID
     * @return device ID
     */
    private String randomId() {
        // 130 random bits in base 32 give at most 26 characters.
        return new BigInteger(130, random).toString(32);
    }

    /**
     * Gets the combined identifier as a string
     * @return identifier
     */
    public String getIdentifier() {
        // The partial id is followed by the decoded value at index 6.
        return getSegment(0)+getSegment(1)+getSegment(2)+getSegment(3)+toUtf8String(AesCrypto.decode(values[6]));
    }

    /**
     * Returns a unique and random identifier for the device.
     * Creates a new device ID if one does not exist.
     * @param c - Context
     * @return Alphanumeric string combining identifiers
     * */
    public String getDeviceId(Context c) {
        String deviceId = readStoredId(c);

        if (deviceId == null) {
            // The stored string keeps the values[4] suffix, which is stripped again before it is
            // returned.
            deviceId = randomId() + values[4];
            storeId(c, deviceId);
        }

        // The result takes the form id/partialId/hash. The hash is taken from the stored string
        // including its suffix, so it stays the same across calls once the id is stored.
        return deviceId.replace(values[4], "") + "/" + getPartialId() + "/" + deviceId.hashCode();
    }

    public String getPrefKey() {
        return values[7];
    }

    /**
     * Returns the ID segment associated
     * @param i - integer of segment
     * @return Trimmed identifier segment
     */
    private String getSegment(int i) {
        // Indexes 4 and above give an empty string instead of throwing.
        if (i < 4) {
            String segment = trimSegment(i);
            String returnable = toUtf8String(AesCrypto.decode(segment));
            return returnable;
        }

        return "";
    }

    /**
     * Returns the partial ID
     * @return first four segments combined
     * */
    public String getPartialId() {
        return getSegment(0) + getSegment(1) + getSegment(2) + getSegment(3);
    }

    /**
     * Converts to a UTF 8 string from array of bytes
     * @return UTF_8 encoded Java String
     */
    private String toUtf8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private String readStoredId(Context c) {
        return getPrefs(c).getString(values[5], null);
    }

    /**
     * Trims a segment that is ID
     * @return target segmented ID
     */
    private String trimSegment(int i) {
        String target;
        // Even indexes lose their first character and odd ones their last, so "Xabc" at index 0
        // and "abcX" at index 1 both give "abc".
        if (i % 2 == 0) {
            target = values[i].substring(1);
        }
        else {
            int lastIndex = values[i].length();
            target = values[i].substring(0, lastIndex-1);
        }

        return target;
    }

    /**
     * Store the device ID
     * @param c - Context of the device
     * @param id - Identifier String
     * */
    private void storeId(Context c, String id) {
        // apply writes to disk asynchronously, but the in-memory preferences already hold the id
        // for the next read.
        getPrefs(c).edit().putString(values[5], id).apply();
    }

    /**
     * Returns the shared preferences.
     * @param c - Context
     * @return shared preferences
     * */
    private SharedPreferences getPrefs(Context c) {
        //noinspection ResourceType
        return c.getSharedPreferences(values[4], Context.MODE_PRIVATE);
    }

}
