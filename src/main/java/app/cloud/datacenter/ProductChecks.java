package app.cloud.datacenter;

import android.content.Context;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

/**
 * Product-name checks used when printers are discovered or listed.
 */
public class ProductChecks {

    private ProductChecks() {
    }

    /**
     * A printer that reports an empty product name is left out. One whose product is not known
     * yet (a printer named in a config file, before any probe) is not.
     */
    public static boolean isExcludedProduct(String productName) {
        return productName != null && productName.trim().isEmpty();
    }

    /**
     * True when a saved IPP printer already reports this make and model.
     */
    public static boolean isDuplicateProduct(String makeAndModel) {
        Context context = AppContext.getInstance();
        if (makeAndModel == null || context == null) {
            return false;
        }
        for (Provider provider : ProviderManager.getInstance().getProviders(context)) {
            if (provider instanceof IppDirectService
                    && makeAndModel.equals(((IppDirectService) provider).getProductName())) {
                return true;
            }
        }
        return false;
    }
}
