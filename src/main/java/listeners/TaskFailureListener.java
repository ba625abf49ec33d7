/*
 * Reports a failed Play services Task in one of two ways, chosen by kind. Kind 2 logs a warning
 * and lets the splash screen continue through scheduleNavigation. Every other kind shows a short
 * toast with the exception message.
 */
package listeners;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.zennetro.bralelio_essay.SplashActivity;

/**
 * Failure listener. Kind 2: SplashActivity's update check failed, startup goes on; kind 3: a
 * history deletion failed.
 */
public final class TaskFailureListener implements OnFailureListener {
    public final int kind;
    public final Activity activity;

    public TaskFailureListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (this.kind) {
            case 2:
                // The failure is only logged as a warning, and startup carries on as if there were
                // no update.
                Log.w("SplashActivity", "Update check failed: " + e);
                ((SplashActivity) activity).scheduleNavigation();
                return;
            default:
                // Kinds other than 2 need no SplashActivity, because any Activity serves as the
                // toast's context.
                Toast.makeText(activity, "Failed to delete item: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
