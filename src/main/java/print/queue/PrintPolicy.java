/*
 * Builds color and duplex PolicySetting objects from a print policy JSON object, and the policy
 * counts as restricted when either setting is.
 */
package print.queue;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintPolicy {
    private PolicySetting colorSettings;
    private PolicySetting duplexSettings;

    public PrintPolicy(JSONObject printPolicy){
        parseColor(printPolicy);
        parseDuplex(printPolicy);
    }

    public void parseColor(JSONObject printPolicy){
        if (!printPolicy.isNull("color")) {
            try {
                JSONObject colorObj = printPolicy.getJSONObject("color");
                // A present value that is not a JSON object throws before the assignment, which
                // leaves colorSettings null; isRestricted then throws NullPointerException.
                this.colorSettings = new PolicySetting(colorObj);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            // An absent or JSON null key yields a default setting, and a default setting is never
            // restricted.
            this.colorSettings = new PolicySetting();
        }
    }

    public void parseDuplex(JSONObject printPolicy) {
        if (!printPolicy.isNull("duplex")) {
            try {
                JSONObject duplexObj = printPolicy.getJSONObject("duplex");
                this.duplexSettings = new PolicySetting(duplexObj);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            this.duplexSettings = new PolicySetting();
        }
    }

    public PolicySetting getColorSettings() {
        return this.colorSettings;
    }

    public PolicySetting getDuplexSettings() {
        return this.duplexSettings;
    }

    public boolean isRestricted() {
        // For example, restricted color with unrestricted duplex gives true, and duplex is not
        // checked at all once color is restricted.
        return this.colorSettings.isRestricted() || this.duplexSettings.isRestricted();
    }
}
