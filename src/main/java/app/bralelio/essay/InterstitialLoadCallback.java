/*
 * Records the outcome of an interstitial load on the fragment. It stores the ad, or null on
 * failure, and in both cases clears the in-flight flag that loadInterstitialAd checks before it
 * starts a new request.
 */
package app.bralelio.essay;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback
{
    public final SettingsFragment fragment;

    public InterstitialLoadCallback (SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onAdFailedToLoad (LoadAdError loadAdError)
    {
        fragment.interstitialAd = null;
        // Clearing the flag on failure lets a later loadInterstitialAd call retry. If it stayed
        // set, no further load would ever start.
        fragment.interstitialLoading = false;

        Log.e("SettingsFragment", "Failed to load interstitial ad: " + loadAdError.getMessage());
    }

    @Override
    public final void onAdLoaded (InterstitialAd interstitialAd)
    {
        fragment.interstitialAd = interstitialAd;
        fragment.interstitialLoading = false;

        Log.d("SettingsFragment", "Interstitial ad loaded.");
    }
}
