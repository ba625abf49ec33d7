// Stand-in for the Play Billing client builder.
package billing;

import android.content.Context;

import options.PurchaseOptions;

public class BillingConnectionBuilder {
    private final Context context;
    public PurchaseListener purchasesListener;
    public PurchaseOptions purchaseOptions;

    public BillingConnectionBuilder(Context context) {
        this.context = context;
    }

    public BillingConnection build() {
        if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
        if (purchasesListener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        if (purchaseOptions == null) throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        // The context is only checked here, while Play Billing's client uses it to bind the store
        // service.
        return new BillingConnection(purchasesListener);
    }
}
