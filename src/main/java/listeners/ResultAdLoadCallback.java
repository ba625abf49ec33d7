/*
 * Receives the outcome of a rewarded interstitial ad load and stores it in the result screen's
 * public rewardedAd field. After this callback runs, the field holds either the loaded ad or null.
 */
package listeners;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.zennetro.bralelio_essay.ResultActivity;

/**
 * Keeps the loaded rewarded interstitial ad on the result screen.
 */
public final class ResultAdLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final ResultActivity activity;

    public ResultAdLoadCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(RewardedInterstitialAd ad) {
        activity.rewardedAd = ad;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("Ads", loadAdError.getMessage());
        // Clearing the field on failure means an ad from an earlier load is not left in place.
        activity.rewardedAd = null;
    }
}
