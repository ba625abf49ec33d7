/*
 * Logs a warning with the error code and message when the consent form is dismissed with an error.
 * A dismissal without an error does nothing.
 */
package listeners;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    public final void onConsentFormDismissed(FormError error) {
        if (error != null) {
            Log.w("ContentValues", error.getErrorCode() + ": " + error.getMessage());
        }
    }
}
