/*
 * Keeps at most one loaded app-open ad and shows it over an activity on request. Loading starts in
 * the constructor and again after each show, failed show or missing ad, so the next call may find
 * one ready. The two flags stop a second load or a second show from starting while one is running.
 * The listener hears completion whether the ad was shown, failed to show or was missing, except
 * when a show is already in progress.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when the app comes to the foreground, one at a time.
 */
public final class AppOpenAdManager {
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public final Context context;
    /**
     * Null while no ad is ready; the load callback sets it and dismissal or a failed show clears
     * it.
     */
    public AppOpenAd appOpenAd;
    public boolean isLoadingAd = false;
    public boolean isShowingAd = false;

    public AppOpenAdManager(Context context) {
        this.context = context;
        loadAd();
    }

    public final void loadAd() {
        // Returns while a load is in flight or an ad is already held, so repeated calls never
        // stack requests.
        if (isLoadingAd || appOpenAd != null) return;
        isLoadingAd = true;
        AppOpenAd.load(context, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.d("AppOpenAdManager", loadAdError.getMessage());
                    }
                });
    }

    /**
     * Shows the loaded ad over activity; without one, loads the next and completes at once.
     */
    public final void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        // A call while an ad is on screen returns without calling the listener.
        if (isShowingAd) return;
        if (appOpenAd == null || activity == null) {
            listener.onShowAdComplete();
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Each ad is shown once: it is dropped and the flag reset before the listener
                // runs, then the next ad is requested.
                appOpenAd = null;
                isShowingAd = false;
                listener.onShowAdComplete();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                listener.onShowAdComplete();
                loadAd();
            }
        });
        // Set before show so a call arriving during display is refused by the first check.
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
