package listeners;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.zennetro.bralelio_essay.MainActivity;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    /**
     * A null error means nothing went wrong, and nothing is logged.
     */
    public final void onConsentFormDismissed(FormError error) {
        int defaultTab = MainActivity.DEFAULT_TAB;
        if (error != null) {
            Log.w("ContentValues", error.getErrorCode() + ": " + error.getMessage());
        }
    }
}
