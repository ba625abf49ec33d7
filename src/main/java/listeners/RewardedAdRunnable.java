/*
 * Runnable that shows a results activity's rewarded interstitial ad if one has been loaded. Kind 0
 * shows the ad with a listener that credits coins and finishes, or just finishes when no ad is
 * loaded. Any other kind uses a listener that credits coins and navigates to the main activity, or
 * just navigates when no ad is loaded. rewardedAd is read when run executes, so an ad that loads
 * after posting is still used.
 */
package listeners;

import android.util.Log;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.zennetro.bralelio_essay.ResultActivity;

public final class RewardedAdRunnable implements Runnable {
    public final int kind;
    public final ResultActivity activity;

    public RewardedAdRunnable(ResultActivity resultActivity
            , int kind) {
        this.kind = kind;
        this.activity = resultActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultActivity resultActivity = this.activity;
                RewardedInterstitialAd rewardedInterstitialAd = resultActivity.rewardedAd;
                if (rewardedInterstitialAd != null) {
                    rewardedInterstitialAd.show(resultActivity, new AdRewardListener(resultActivity,
                            4));
                    return;
                }
                Log.d("Ads", "The rewarded ad wasn't ready yet.");
                resultActivity.finish();
                return;
            default:
                ResultActivity resultActivity2 = this.activity;
                RewardedInterstitialAd rewardedInterstitialAd2 = resultActivity2.rewardedAd;
                if (rewardedInterstitialAd2 != null) {
                    // The kind 2 listener navigates after the reward but leaves the activity
                    // running.
                    rewardedInterstitialAd2.show(resultActivity2, new AdRewardListener(resultActivity2,
                            2));
                    return;
                }
                Log.d("Ads", "The rewarded ad wasn't ready yet.");
                resultActivity2.navigateToMainActivity();
                return;
        }
    }
}
