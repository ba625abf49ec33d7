/*
 * Hides the template view when its ad fails to load; both kinds do the same.
 */
package app.bralelio.essay;

import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class TemplateAdListener extends AdListener {
    public final int kind;
    public final TemplateView view;

    public TemplateAdListener(final TemplateView view, final int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        switch (this.kind) {
            case 0: {
                this.view.setVisibility(View.GONE);
                return;
            }
            default: {
                this.view.setVisibility(View.GONE);
                return;
            }
        }
    }
}
