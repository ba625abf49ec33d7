/*
 * Either flips the splash screen's canNavigate flag or calls its navigateNext, depending on the
 * kind fixed at construction.
 */
package listeners;

import com.zennetro.bralelio_essay.SplashActivity;

/**
 * Posted twice by SplashActivity.scheduleNavigation: kind 0 allows navigation, any other kind
 * then navigates.
 */
public final class SplashNavigationRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashNavigationRunnable(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // This branch only writes the flag and returns, so it starts no screen change.
                activity.canNavigate = true;
                return;
            default:
                activity.navigateNext();
        }
    }
}
