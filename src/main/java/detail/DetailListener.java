package detail;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.nativead.NativeAd;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.fragment.HistoryFragment;
import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

import listeners.AdRewardListener;

/**
 * For the history detail screen: pushes the toolbar below the status bar, and shows the loaded
 * native ad in the layout's template view.
 */
public final class DetailListener implements OnApplyWindowInsetsListener, NativeAd.OnNativeAdLoadedListener {
    public final HistoryItemDetailActivity activity;

    public DetailListener(HistoryItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return AdRewardListener.fitBelowStatusBar(activity, view, windowInsets);
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        HistoryFragment.bindNativeAd(activity.findViewById(R.id.detail_template), nativeAd);
    }
}
