// Stand-in for the Play Billing purchases-response listener: hears the purchases the user owns.
package billing;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(Result result, List purchases);
}
