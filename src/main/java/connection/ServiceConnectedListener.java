package connection;

import android.util.Log;

import app.bralelio.essay.RewardListener;
import app.bralelio.essay.SettingsFragment;

import billing.ConnectionListener;
import billing.Result;

import java.util.List;

import shared.SharedCallback;

/**
 * Kind 26 hears the result of SettingsFragment's billing connection and, once it is ready, hands
 * the user's in-app purchases to a RewardListener. Built from a
 * SharedCallback params builder, it is the product-details query that carries productList.
 */
public final class ServiceConnectedListener implements ConnectionListener {
    public final int kind;
    public final SettingsFragment fragment;
    public final List productList;

    public ServiceConnectedListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.productList = null;
    }

    public ServiceConnectedListener(SharedCallback builder) {
        this.kind = builder.kind;
        this.fragment = null;
        this.productList = builder.productList;
    }

    @Override
    public final void onBillingSetupFinished(Result result) {
        if (result.code == 0) {
            Log.d("SettingsFragment", "Billing client ready");
            fragment.billingClient.queryPurchases("inapp", new RewardListener(fragment));
        } else {
            Log.e("SettingsFragment", "Billing setup failed: " + result.message);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        Log.d("SettingsFragment", "Billing service disconnected");
    }
}
