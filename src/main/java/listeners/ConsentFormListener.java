package listeners;

import android.util.Log;

import com.zennetro.bralelio_essay.MainActivity;

public final class ConsentFormListener implements T1.b_2 {
    /**
     * A null error means nothing went wrong, and nothing is logged.
     */
    public final void a(T1.h error) {
        int defaultTab = MainActivity.DEFAULT_TAB;
        if (error != null) {
            Log.w("ContentValues", error.a + ": " + error.b);
        }
    }
}
