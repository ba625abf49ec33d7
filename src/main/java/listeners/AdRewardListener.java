/*
 * Serves a results activity as three kinds of callback. It sizes a view under the status bar when
 * window insets arrive, fills the template view with a loaded native ad, and credits coins on an
 * earned reward before leaving the screen. The kind given at construction matters only for the
 * reward callback, where it chooses whether to navigate, finish, or both. The insets work lives in
 * a static helper that any context can call.
 */
package listeners;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.ResultActivity;

public final class AdRewardListener implements OnApplyWindowInsetsListener, OnUserEarnedRewardListener, NativeAd.OnNativeAdLoadedListener {
    /**
     * Kind 1 credits, navigates and finishes. Kind 2 credits and navigates. Any other kind credits
     * and finishes.
     */
    public final int kind;
    public final ResultActivity activity;

    public AdRewardListener(ResultActivity resultActivity
            , int kind) {
        this.kind = kind;
        this.activity = resultActivity;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return fitBelowStatusBar(this.activity, view, windowInsets);
    }

    /**
     * Grows a toolbar by the status-bar inset and pads its content below the status bar.
     */
    public static WindowInsetsCompat fitBelowStatusBar(Context context, View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
        TypedValue typedValue = new TypedValue();
        // Uses the theme's action bar size in pixels when the attribute resolves, or else the
        // view's current layout height. For example, a 56dp action bar at density 3 is 168px, so
        // with a 72px status bar the view becomes 240px tall with 72px top padding.
        int actionBarHeight = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics())
                : view.getLayoutParams().height;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = insets.top + actionBarHeight;
        view.setLayoutParams(layoutParams);
        view.setPadding(0, insets.top, 0, 0);
        // Reports the insets as consumed once the view has absorbed the status-bar height.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override // com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Applies a default style. The my_template view must exist in the activity layout, or
        // findViewById returns null and the next call fails.
        NativeTemplateStyle styles = new NativeTemplateStyle();
        TemplateView templateView = activity.findViewById(R.id.my_template);
        templateView.setStyles(styles);
        templateView.setNativeAd(nativeAd);
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public void onUserEarnedReward(RewardItem rewardItem) {
        ResultActivity resultActivity = activity;
        // Every branch credits the reward amount first, so coins are updated before the activity
        // is left.
        switch (kind) {
            case 1:
                resultActivity.updateCoins(rewardItem.getAmount());
                resultActivity.navigateToMainActivity();
                resultActivity.finish();
                return;
            case 2:
                resultActivity.updateCoins(rewardItem.getAmount());
                resultActivity.navigateToMainActivity();
                return;
            default:
                resultActivity.updateCoins(rewardItem.getAmount());
                resultActivity.finish();
                return;
        }
    }
}
