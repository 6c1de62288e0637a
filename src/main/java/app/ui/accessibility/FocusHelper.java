package app.ui.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Lets accessibility services announce a view when it gains focus.
 */
public class FocusHelper {

    private FocusHelper() {
    }

    /**
     * On focus the view sends a focused accessibility event, then the optional listener runs.
     */
    public static void attachFocusListener(View view, final View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
    }
}
