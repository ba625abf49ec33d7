// Stand-in for the Play Billing purchases-updated listener.
package billing;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(Result result, List purchases);
}
