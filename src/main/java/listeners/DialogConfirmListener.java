/*
 * Handles dialog button taps, with payload and extra interpreted by kind. For kinds 0 and 1 they
 * are a Handler and the RewardedAdRunnable posted to it for a results activity. For other kinds
 * they are the referral EditText and the FirebaseUser passed to LoginActivity. Kind 0 logs an
 * analytics event, cancels the pending runnable and shows the rewarded ad if one is loaded. Kind 1
 * cancels the runnable and goes straight to the main activity.
 */
package listeners;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.auth.FirebaseUser;
import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.ResultActivity;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;
    public final Object payload;
    public final Object extra;

    public DialogConfirmListener(AppCompatActivity activity, Object payload
            , Object extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppCompatActivity activity = this.activity;
        Object extra = this.extra;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                ResultActivity resultActivity = (ResultActivity) activity;
                Bundle bundle = new Bundle();
                bundle.putString("item_id", "yes_button");
                bundle.putString("item_name", "Reward Interstitial Ad Yes Button");
                bundle.putString("content_type", "dialog_response");
                resultActivity.ResultActivityAnalytics.logEvent("select_content", bundle);
                ((Handler) payload).removeCallbacks((RewardedAdRunnable) extra);
                RewardedInterstitialAd rewardedInterstitialAd = resultActivity.rewardedAd;
                if (rewardedInterstitialAd != null) {
                    // The kind 1 reward listener credits coins, navigates to the main activity and
                    // finishes once the reward is earned.
                    rewardedInterstitialAd.show(resultActivity, new AdRewardListener(resultActivity,
                            1));
                    return;
                }
                // Without a loaded ad, the user moves on without any reward.
                Log.d("Ads", "The rewarded ad wasn't ready yet.");
                resultActivity.navigateToMainActivity();
                resultActivity.finish();
                return;
            case 1:
                ResultActivity resultActivity2 = (ResultActivity) activity;
                ((Handler) payload).removeCallbacks((RewardedAdRunnable) extra);
                resultActivity2.navigateToMainActivity();
                resultActivity2.finish();
                return;
            // Any kind other than 0 and 1 forwards the entered text field and user to the referral
            // submit handler.
            default:
                LoginActivity.handleReferralSubmit((LoginActivity) activity, (EditText) payload, (FirebaseUser) extra
                        , dialogInterface, i);
                return;
        }
    }
}
