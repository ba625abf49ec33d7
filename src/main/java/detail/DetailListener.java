package detail;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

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
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
        TypedValue typedValue = new TypedValue();
        // The toolbar grows by the inset so its action-bar-high content keeps its room.
        int actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics())
                : view.getLayoutParams().height;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = insets.top + actionBarHeight;
        view.setLayoutParams(layoutParams);
        view.setPadding(0, insets.top, 0, 0);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        TemplateView template = activity.findViewById(R.id.detail_template);
        template.setStyles(new NativeTemplateStyle());
        template.setNativeAd(nativeAd);
    }
}
