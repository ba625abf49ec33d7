/*
 * Logs the outcome of a billing connection and its disconnection; it changes no state and does not
 * reconnect.
 */
package listeners;

import android.util.Log;

import billing.ConnectionListener;
import billing.Result;

/**
 * Kind 18 follows the state of MainActivity's billing connection; it is only logged.
 */
public final class BillingStateListener implements ConnectionListener {
    public final int kind;

    public BillingStateListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onBillingSetupFinished(Result result) {
        // Only the result code is logged, not its message.
        Log.d("MainActivity", "Billing setup finished: " + result.code);
    }

    @Override
    public final void onBillingServiceDisconnected() {
        Log.d("MainActivity", "Billing service disconnected");
    }
}
