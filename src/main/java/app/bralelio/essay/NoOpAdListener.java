/*
 * Ignores native ad load failures.
 */
package app.bralelio.essay;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NoOpAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
    }
}
