// Stand-in for the Mobile Ads initialization status (no adapters to report).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
