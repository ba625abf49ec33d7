// Stand-in for Material's SwipeDismissBehavior: the drag helper, swipe direction, alpha
// distances and disallow flag it keeps private, here public under readable names.
package com.google.android.material.behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SwipeDismissBehavior {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;

    /** Set by whoever owns the parent: ViewDragHelper.create(parent, callback). */
    public ViewDragHelper viewDragHelper;
    public int swipeDirection = SWIPE_DIRECTION_ANY;
    /** Fractions of the view's width where fading starts and where the view is fully faded. */
    public float alphaStartSwipeDistance = 0f;
    public float alphaEndSwipeDistance = 0.5f;
    public boolean requestingDisallowInterceptTouchEvent;
    public OnDismissListener listener;

    public boolean canSwipeDismissView(View view) {
        return true;
    }

    /** Told when a swiped view has been dismissed. */
    public interface OnDismissListener {
        void onDismiss(View view);
    }
}
