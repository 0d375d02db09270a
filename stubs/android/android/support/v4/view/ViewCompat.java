// Replacement of support-v4 r7's ViewCompat with the members the slider library needs (newer support-v4 jars are not served).
package android.support.v4.view;

import android.graphics.Paint;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/** r7's API, implemented directly on the platform View (no version dispatch). */
public class ViewCompat {
    public static final int OVER_SCROLL_ALWAYS = 0;
    public static final int OVER_SCROLL_IF_CONTENT_SCROLLS = 1;
    public static final int OVER_SCROLL_NEVER = 2;

    public ViewCompat() {
    }

    // ---- r7 members ----

    public static boolean canScrollHorizontally(View v, int direction) {
        return v.canScrollHorizontally(direction);
    }

    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }

    public static int getOverScrollMode(View v) {
        return v.getOverScrollMode();
    }

    public static void setOverScrollMode(View v, int overScrollMode) {
        v.setOverScrollMode(overScrollMode);
    }

    public static void onPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
        v.onPopulateAccessibilityEvent(event);
    }

    public static void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
        v.onInitializeAccessibilityEvent(event);
    }

    public static void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        v.onInitializeAccessibilityNodeInfo((AccessibilityNodeInfo) info.getImpl());
    }

    public static void setAccessibilityDelegate(View v, AccessibilityDelegateCompat delegateCompat) {
        v.setAccessibilityDelegate(delegateCompat == null
                ? null : (View.AccessibilityDelegate) delegateCompat.getBridge());
    }

    // ---- members the slider library needs ----

    public static int getImportantForAccessibility(View view) {
        // These go straight to the platform View, so on API levels that lack one of these methods
        // they fail, where the support library falls back, for example returning 0 here or posting
        // the postOnAnimation action with a delay.
        return view.getImportantForAccessibility();
    }

    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}
