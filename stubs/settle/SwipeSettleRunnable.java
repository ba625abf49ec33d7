// Stand-in for Material's SwipeDismissBehavior settle runnable: drives the drag helper's settling
// frame by frame, then hides a dismissed view and tells the behaviour's listener.
package settle;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeSettleRunnable implements Runnable {
    private final SwipeDismissBehavior behavior;
    private final View view;
    private final boolean dismiss;

    public SwipeSettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
            view.postOnAnimation(this);
        } else if (dismiss) {
            view.setVisibility(View.GONE);
            if (behavior.listener != null) {
                behavior.listener.onDismiss(view);
            }
        }
    }
}
