/*
 * Drives the in-app review in two steps on the main activity. The default kind receives the review
 * request task and, on success, launches the review flow with a new kind 0 listener attached. Kind
 * 0 then records hasReviewed in the activity's preferences when that flow completes.
 */
package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.zennetro.bralelio_essay.MainActivity;

public final class ReviewFlowListener implements OnCompleteListener {
    public final int kind;
    public final MainActivity activity;

    public ReviewFlowListener(MainActivity mainActivity
            , int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // The flag is set however the flow ended, since this branch never checks the task
                // result.
                mainActivity.preferences.edit().putBoolean("hasReviewed",
                        true).apply();
                return;
            default:
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult
                            ();
                    mainActivity.reviewManager.launchReviewFlow(mainActivity, reviewInfo).addOnCompleteListener(new ReviewFlowListener
                            (mainActivity, 0));
                    return;
                } else {
                    // A failed request is only logged. Nothing is retried, and hasReviewed stays
                    // unset.
                    Log.e("ContentValues", "In-app Review Flow failed: " + task
                            .getException());
                    return;
                }
        }
    }
}
