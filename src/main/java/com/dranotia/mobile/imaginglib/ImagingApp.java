/*
 * Serves as the application object and as the factory for the imaging controller. It keeps one
 * controller for the process and records itself in a static field when created.
 */
package com.dranotia.mobile.imaginglib;

import android.app.Application;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates.ActivityHost;
import com.dranotia.imaging.mobile.api.ImageDocument;
import com.dranotia.imaging.mobile.api.ImagingComponentFactory;
import com.dranotia.imaging.mobile.api.ImagingController;

public class ImagingApp extends Application implements ImagingComponentFactory {

    private ImagingController module = null;
    private ImageDocument session = null;

    private static ImagingApp instance;

    @Override
    public ImagingController createImagingComponent(ActivityHost activityHost) {
        if (module == null) {
            module = new ImagingController(activityHost);
        } else {
            module.setActivity(activityHost);
        }
        return module;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ImagingApp", "onCreate");
        instance = this;
    }
}
