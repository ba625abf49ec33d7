// Stand-in base of the Mobile Ads full-screen ads (interstitial, rewarded, rewarded interstitial, app open): loads always succeed; an ad shows once, reporting shown, its reward (1 "coins") and dismissal at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static void deliver(Context context, String adUnitId, AdRequest request, Runnable onLoaded) {
        if (context == null || adUnitId == null || request == null) throw new IllegalArgumentException("context, ad unit id and request are required");
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback cb = callback;
        if (shown) { // an ad can be shown only once
            if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        if (cb != null) cb.onAdShowedFullScreenContent();
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem(1, "coins"));
        if (cb != null) cb.onAdDismissedFullScreenContent();
    }
}
