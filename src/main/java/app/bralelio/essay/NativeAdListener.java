/*
 * Puts a loaded native ad into a template view, using HistoryFragment's own binding for kind 0 and
 * a default style with direct binding for every other kind.
 */
package app.bralelio.essay;


import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zennetro.bralelio_essay.fragment.HistoryFragment;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final int kind;
    public final TemplateView view;

    public NativeAdListener(final TemplateView view, final int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onNativeAdLoaded(final NativeAd nativeAd) {
        switch (this.kind) {
            case 0: {
                HistoryFragment.bindNativeAd(this.view, nativeAd);
                return;
            }
            default: {
                final NativeTemplateStyle style = new NativeTemplateStyle();
                final TemplateView view = this.view;
                view.setStyles(style);
                view.setNativeAd(nativeAd);
                return;
            }
        }
    }
}
