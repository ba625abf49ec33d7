package callbacks;

import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import ads.AppOpenAdManager;

import billing.PurchaseListener;
import billing.Result;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.List;

/**
 * One callback type for several call sites; kind picks the behaviour. 16 and 18 pad a view by the
 * status and navigation bar insets, 17 logs a consent failure, 19 hears MainActivity's purchases,
 * 20 ends an app-open ad.
 */
public final class IndexedCallback implements OnApplyWindowInsetsListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, PurchaseListener,
        AppOpenAdManager.OnShowAdCompleteListener {
    public final int kind;

    public IndexedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (kind == 16) {
            view.setPadding(bars.left, bars.top, bars.right, 0);
        } else {
            view.setPadding(0, 0, 0, bars.bottom);
        }
        return windowInsets;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        Log.w("ContentValues", error.getErrorCode() + ": " + error.getMessage());
    }

    @Override
    public final void onPurchasesUpdated(Result result, List purchases) {
        Log.d("MainActivity", "Purchases updated: " + result.code);
    }

    @Override
    public final void onShowAdComplete() {
        Log.d("MyApplication", "App open ad finished");
    }
}
