/*
 * Keeps a most-recent-first list of used device ids in SecurePrefs as numbered slots, using a
 * running slot count, a slot-to-id key and an id-to-slot key. Recording a use appends a new slot
 * and removes the device's older slot, so the count only grows and leaves gaps. Readers walk
 * backwards from the count and skip gaps and ids that ProviderManager no longer knows.
 */
package app.devices.model;

import android.content.Context;

import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.secure.prefs.SecurePrefs;

public class DeviceHistory {

    /**
     * Example: count is 3 with slots A, B, C, and A sits at position 0. Recording A writes slot 3
     * = A, sets position A = 3 and count = 4, then removes slot 0.
     */
    public static void recordUsage(Provider offer) {
        if (offer != null) {
            long id = offer.getId();

            int count = getDeviceCount();

            SecurePrefs.refresh();
            int oldPost = SecurePrefs.getInt("KEY_LAST_KNOWN_POSITION_" + id, -1);

            SecurePrefs.refresh();
            SecurePrefs.putLong("KEY_LAST_USED_DEVICE_ID_" + count, id);

            SecurePrefs.refresh();
            SecurePrefs.putInt("KEY_LAST_KNOWN_POSITION_" + id, count);

            SecurePrefs.refresh();
            SecurePrefs.putInt("KEY_LAST_USED_DEVICE_COUNT", count + 1);

            // A value of -1 means the device had no slot yet, so there is nothing to remove.
            if (-1 != oldPost) {
                SecurePrefs.refresh();
                SecurePrefs.remove("KEY_LAST_USED_DEVICE_ID_" + oldPost);
            }
        }
    }

    public static long[] getRecentDevices(Context context, int maxCount) {

        long[] retVal = new long[maxCount];

        int count = getDeviceCount();

        int nFound = 0;

        // With maxCount 2 and the example above, slots 3 and 2 give [A, C]; any unfilled trailing
        // entries stay 0.
        while (count > 0 && nFound < maxCount) {
            count--;
            SecurePrefs.refresh();
            long id = SecurePrefs.getLong("KEY_LAST_USED_DEVICE_ID_" + count, -1L);

            if (isKnownDevice(context, id)) {
                retVal[nFound] = id;
                nFound++;
            }
        }

        // An empty result, including when maxCount is 0, wipes the whole history and returns null
        // instead of an array.
        if (nFound == 0) {
            clearHistory();
            retVal = null;
        }

        return retVal;
    }

    private static int getDeviceCount() {
        SecurePrefs.refresh();
        return SecurePrefs.getInt("KEY_LAST_USED_DEVICE_COUNT", 0);
    }


    private static boolean isKnownDevice(Context context, long id) {
        return -1L != id && null != ProviderManager.getInstance().getProviderById(context, id);
    }

    public static void clearHistory() {
        int count = getDeviceCount();
        for (int i = 0; i < count; ++ i) {
            SecurePrefs.refresh();
            long id = SecurePrefs.getLong("KEY_LAST_USED_DEVICE_ID_" + i, -1L);

            SecurePrefs.refresh();
            SecurePrefs.remove("KEY_LAST_USED_DEVICE_ID_" + i);

            if (-1L != id) {
                SecurePrefs.refresh();
                SecurePrefs.remove("KEY_LAST_KNOWN_POSITION_" + id);
            }
        }

        SecurePrefs.refresh();
        SecurePrefs.remove("KEY_LAST_USED_DEVICE_COUNT");
    }

    public static long[] getDefaultRecentDevices(Context context) {
        return getRecentDevices(context, 2);
    }
}
