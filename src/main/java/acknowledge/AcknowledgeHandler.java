/*
 * Credits coins after a purchase's acknowledgement succeeds, one amount per recognised product in
 * it; a failed acknowledgement is logged and credits nothing.
 */
package acknowledge;

import android.util.Log;

import app.bralelio.essay.SettingsFragment;

import billing.AcknowledgeListener;
import billing.Result;

import com.android.billingclient.api.Purchase;

/**
 * Kind 4: once a purchase is acknowledged, its points are added to the user's coins.
 */
public final class AcknowledgeHandler implements AcknowledgeListener {
    public final SettingsFragment fragment;
    public final Purchase purchase;
    public final int kind;

    public AcknowledgeHandler(SettingsFragment fragment, Purchase purchase, int kind) {
        this.fragment = fragment;
        this.purchase = purchase;
        this.kind = kind;
    }

    @Override
    public final void onAcknowledgeResponse(Result result) {
        // Result code 0 counts as success; any other code returns here, so no coins are added for
        // a purchase that was not acknowledged.
        if (result.code != 0) {
            Log.e("SettingsFragment", "Acknowledge failed: " + result.message);
            return;
        }
        // A purchase can list several products and each recognised one adds its coins, so one
        // listing both products adds 130; unknown ids add nothing.
        for (String product : purchase.getProducts()) {
            if ("purchase_points_30".equals(product)) fragment.addCoins(30);
            else if ("purchase_points_100".equals(product)) fragment.addCoins(100);
        }
    }
}
