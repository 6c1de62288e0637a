/*
 * Stand-in for the host's managed dialogs. Android's Activity.showDialog(id, args) builds the
 * dialog once through onCreateDialog(id, args), keeps it, hands it to onPrepareDialog(id, dialog,
 * args) each time and shows it. Robolectric's ShadowActivity asks only onCreateDialog(id), so an
 * activity that builds its dialog from the arguments (the certificate dialogs 43215432 and
 * 456789123) showed none. This shadow does what Android does, in the dialog table that
 * ShadowActivity's dismissDialog, removeDialog and getDialogById read. Registered for every test
 * and for AppHost by shadows= in src/test/resources/robolectric.properties.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Activity.class)
public class ShadowActivityDialogs extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            dialogs.put(id, dialog);
        }
        ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
                ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
        dialog.show();
        return true;
    }
}
