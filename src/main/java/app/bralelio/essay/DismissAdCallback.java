/*
 * Handles the end of a shown interstitial ad. A dismissal grants one coin and requests a fresh ad;
 * a failure to show only tells the user and asks for another load.
 */
package app.bralelio.essay;

import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class DismissAdCallback extends FullScreenContentCallback
{
    public final SettingsFragment fragment;

    public DismissAdCallback (SettingsFragment settingsFrag)
    {
        fragment = settingsFrag;
    }

    @Override
    public final void onAdDismissedFullScreenContent ()
    {
        fragment.addCoins(1);
        // Cleared before reloading because loadInterstitialAd does nothing while an ad is still
        // held.
        fragment.interstitialAd = null;
        fragment.loadInterstitialAd();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent (final AdError adError)
    {
        Toast.makeText(fragment.requireContext(), "Ad failed to show.", Toast.LENGTH_SHORT).show();
        fragment.loadInterstitialAd();
    }
}
