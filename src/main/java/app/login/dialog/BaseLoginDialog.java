/*
 * Empty DialogFragment subclass that LoginPromptDialog extends; it adds no behaviour of its own.
 */
package app.login.dialog;

import androidx.fragment.app.DialogFragment;

public class BaseLoginDialog extends DialogFragment {
}
