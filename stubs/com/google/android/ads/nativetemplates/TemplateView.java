// Stand-in for the native-templates view: a FrameLayout that keeps its NativeAd and shows the headline in a TextView.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private final TextView headline;
    private NativeTemplateStyle styles;
    private NativeAd nativeAd;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        // Only the headline is shown, while the library's template also fills the body, icon,
        // media and call-to-action views.
        headline.setText(ad == null ? null : ad.getHeadline());
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
