/*
 * Receives the URI list from LoadUrisTask and, when it is non-empty, closes the controller's
 * progress dialogs. It then opens DirectPrintActivity with the URIs, a "Web" source tag, the page
 * count and the page title as file name, and finishes the web activity. A null or empty list, or a
 * controller with no activity, does nothing.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Intent;
import android.net.Uri;

import com.dranotia.mobile.print.mobileprintcore.core.print.LoadUrisTask;

import java.util.ArrayList;

class WebUriListCallback implements LoadUrisTask.LoadUrisListener {
    final PrintFromWebController controller;
    
    WebUriListCallback(final PrintFromWebController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onLoaded(final ArrayList<Uri> list) {
        if (list != null && list.size() > 0) {
            if (this.controller.activity == null) {
                return;
            }
            this.controller.dismissProgressDialogs();
            final Intent intent = new Intent(this.controller.activity, DirectPrintActivity.class);
            intent.putExtra("EXTRA_URIS", list);
            intent.putExtra("EXTRA_IMAGE_SOURCE", "Web");
            // The page count is the list size, so three URIs send 3.
            intent.putExtra("EXTRA_PAGE_COUNT", list.size());
            intent.putExtra("EXTRA_FILENAME", this.controller.activity.webPresenter.getWebView().getTitle());
            this.controller.activity.startActivity(intent);
            this.controller.activity.finish();
        }
    }
}
