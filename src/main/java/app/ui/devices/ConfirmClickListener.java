package app.ui.devices;

import android.content.DialogInterface;

import app.print.capabilities.Provider;

import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;

/**
 * which is ignored, so any dialog button given this listener proceeds to the server login.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final Provider.ProviderType selectedItem;
    final ServerInfoPresenter owner;

    ConfirmClickListener(ServerInfoPresenter serverInfoPresenter, Provider.ProviderType item)
    {
        owner = serverInfoPresenter;
        selectedItem = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Clears the held-job settings first, then opens the login dialog for the item fixed at
        // construction.
        HoldSettingsStore.clearHoldPrefs();
        owner.showServerLoginDialog(selectedItem);
    }
}
