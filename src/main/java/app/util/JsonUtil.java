/*
 * Wraps org.json lookups on a JSON text. On a JSONException each method logs through TraceLog and
 * returns a fallback instead of throwing: false, an empty list or an empty string.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static boolean getBoolean(String jsonStr, String id) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing key gives false, and org.json also accepts the strings "true" and "false"
            // here, in any case.
            return json.getBoolean(id);
        } catch (JSONException jsonExcept) {
            TraceLog.errorWithException("Could not get boolean from JSON", jsonExcept);
            return false;
        }
    }

    public static List<String> getKeys(String jsonStr, String id, String... seq) {
        try {
            JSONObject root = new JSONObject(jsonStr);
            // seq walks nested objects before the final lookup, so getKeys(s, "c", "a", "b")
            // returns the keys of root.a.b.c. Every value on the path must be a JSON object, or
            // the cast throws ClassCastException, which is not caught.
            for (String s : seq) {
                root = (JSONObject) root.get(s);
            }
            JSONObject target = (JSONObject) root.get(id);
            List<String> ids = new ArrayList<>();
            for (final Iterator<String> it = target.keys(); it.hasNext();) {
                ids.add(it.next());
            }
            return ids;
        } catch (JSONException jsonExcept) {
            TraceLog.errorWithException("Could not get keys from JSON", jsonExcept);
            return new ArrayList<>();
        }
    }

    public static List<Map<String, Object>> getMapList(String jsonStr, String id) {
        List<Map<String, Object>> ret = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonArray = json.getJSONArray(id);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element must be an object, and map values stay raw org.json values
                // such as a nested JSONObject, a JSONArray or JSONObject.NULL.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                Map<String, Object> map = new HashMap<>();
                for (final Iterator<String> it = obj.keys(); it.hasNext();) {
                    String key = it.next();
                    map.put(key, obj.get(key));
                }
                ret.add(map);
            }
        } catch (JSONException jsonExcept) {
            // An error anywhere drops the maps already built and returns an empty list.
            TraceLog.errorWithException("Could not get key values from JSON", jsonExcept);
            return new ArrayList<>();
        }
        return ret;
    }

    public static String toJsonString(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // put removes the key for a null value and throws for a non-finite number, which
                // gives the empty string.
                json.put(entry.getKey(), entry.getValue());
            }
            return json.toString();
        }
        catch (JSONException jsonExcept) {
            TraceLog.errorWithException("Could not create JSON string", jsonExcept);
            return "";
        }
    }

}
