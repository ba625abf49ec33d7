/*
 * Finishes a rewarded ad load started by loadRewardedAd. It hides the progress bar on either
 * outcome and stores the ad and its loaded flag. Only on success does it show the watch-ad button
 * that loadRewardedAd hid.
 */
package app.bralelio.essay;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadCallback extends RewardedAdLoadCallback
{
    public final SettingsFragment fragment;

    public RewardedLoadCallback (SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAdFailedToLoad (final LoadAdError loadAdError)
    {
        Log.d ("SettingsFragment", loadAdError.toString ());
        fragment.rewardedAd = null;
        fragment.rewardedLoaded = false;
        // On failure the watch-ad button stays hidden, so the user has no way to watch an ad until
        // another load succeeds.
        fragment.progressBar.setVisibility (View.GONE);
    }


    @Override
    public final void onAdLoaded (final RewardedAd rewardedAd)
    {
        fragment.rewardedAd = rewardedAd;
        Log.d ("SettingsFragment", "Ad was loaded.");
        fragment.rewardedLoaded = true;
        fragment.progressBar.setVisibility (View.GONE);
        fragment.watchAdButton.setVisibility (View.VISIBLE);
    }
}
