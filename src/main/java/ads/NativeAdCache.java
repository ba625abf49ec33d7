package ads;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.HashMap;

/** Native ads loaded for the history list, keyed by ad slot index (row position / 6). */
public final class NativeAdCache {
    public static final HashMap<Integer, NativeAd> nativeAds = new HashMap<>();

    private NativeAdCache() {
    }
}
