/*
 * Reads one policy entry, a modifiable flag and a policy string, from a JSON object. It falls back
 * to modifiable true and an empty policy when a key is absent, JSON null or unreadable.
 */
package print.queue;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicySetting {
    private boolean modifiable;
    private String policy;

    public PolicySetting(JSONObject policyObject){
        parseModifiable(policyObject);
        parsePolicy(policyObject);
    }

    public void parseModifiable(JSONObject policyObject) {
        if (!policyObject.isNull("modifiable")) {
            this.modifiable = true;
            try {
                // A value that cannot be read as a boolean throws here and leaves the true set
                // just above.
                this.modifiable = policyObject.getBoolean("modifiable");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            this.modifiable = true;
        }
    }

    public void parsePolicy(JSONObject policyObject) {
        if (!policyObject.isNull("policy")) {
            this.policy = "";
            try {
                this.policy = policyObject.getString("policy");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            this.policy = "";
        }
    }

    public PolicySetting() {
        this.modifiable = true;
        this.policy = "";
    }

    /**
     * Restricted only when both conditions hold. For example, {modifiable:false, policy:"mono"} is
     * restricted, while {modifiable:false} alone is not, because its policy stays empty.
     */
    public boolean isRestricted() { return !this.modifiable && !this.policy.isEmpty(); }
}
