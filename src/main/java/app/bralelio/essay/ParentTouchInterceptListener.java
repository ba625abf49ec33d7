package app.bralelio.essay;

import android.view.MotionEvent;
import android.view.View;

public final class ParentTouchInterceptListener implements View.OnTouchListener {
    public final int type;

    public ParentTouchInterceptListener(int type) {
        this.type = type;
    }

    // Keeps the parent from taking over the touch while this view is being touched
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Both types behave alike. Returning false lets the view still handle the touch itself,
        // for example scrolling its own content.
        switch (this.type) {
            case 0:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            default:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
        }
    }
}
