/*
 * Empty abstract subclass of BaseFragment; it declares no members of its own.
 */
package app.ui.devices;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public abstract class BasePrintFragment extends BaseFragment {
}
