/*
 * Handles a successful Play services Task according to kind, with the untyped result cast as that
 * kind needs. Kind 5 reads app-update info and either starts an immediate update or lets the
 * splash screen continue. Every other kind shows a toast and finishes the given activity.
 */
package listeners;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.zennetro.bralelio_essay.SplashActivity;

/**
 * Success listener. Kind 5 gets SplashActivity's update info; kind 6 ends a history deletion.
 */
public final class TaskSuccessListener implements OnSuccessListener {
    public final int kind;
    public final Activity activity;

    public TaskSuccessListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 5:
                SplashActivity splash = (SplashActivity) activity;
                AppUpdateInfo info = (AppUpdateInfo) result;
                // An update starts only when one is available and the immediate type is allowed.
                // No update, or one that does not allow immediate installs, falls through to
                // scheduleNavigation.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // 123 is SplashActivity's APP_UPDATE_REQ_CODE; its onActivityResult navigates on.
                        splash.updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, splash, 123);
                        // Returning here skips the scheduleNavigation call below, so navigation is
                        // left to the update flow's result.
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        // If the flow cannot be launched, the error is logged and control falls
                        // through to scheduleNavigation, so startup still proceeds.
                        Log.e("SplashActivity", "Update flow failed", e);
                    }
                }
                splash.scheduleNavigation();
                return;
            default:
                Toast.makeText(activity, "Item deleted", Toast.LENGTH_SHORT).show();
                // finish() closes whichever activity was passed in, so this branch is meant for
                // the screen that issued the delete.
                activity.finish();
        }
    }
}
