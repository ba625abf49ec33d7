// Stand-in for the Play Billing client, answering as a store where nothing is ever paid for: every purchase flow
// ends "User canceled", so the app owns only what a test's own call puts in ownedPurchases; products are described
// from the query alone. Answers are posted on the main looper.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import common.ValueHolder;
import connection.ServiceConnectedListener;
import purchase.AcknowledgeRequest;
import purchase.ConsumeRequest;

import java.util.ArrayList;
import java.util.List;

public class BillingConnection {
    /** The user's purchases; nothing in the app fills it. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchaseListener purchasesListener;
    private boolean connecting;
    private boolean ready;

    BillingConnection(PurchaseListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static Result disconnected() {
        return new Result(-1, "Service disconnected");
    }

    public void startConnection(ConnectionListener listener) {
        connecting = true;
        main.post(() -> {
            ready = ready || connecting; // an endConnection() before this runs cancels the connection
            connecting = false;
            listener.onBillingSetupFinished(ready ? new Result(0, "") : disconnected());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        connecting = false;
        ready = false;
    }

    /**
     * Every queried id is described back with no store lookup, while Play Billing leaves out
     * products the store does not know.
     */
    public void queryProducts(ServiceConnectedListener params, ProductDetailsListener listener) {
        Result result = ready ? new Result(0, "") : disconnected();
        List<Product> found = new ArrayList<>();
        if (ready) {
            for (Object o : params.productList) {
                ProductQuery q = (ProductQuery) o;
                found.add(new Product(q.productId, q.productType));
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result, new ValueHolder(found)));
    }

    /**
     * No purchase screen ever appears: when connected, the listener always gets code 1 with null
     * purchases, where Play Billing would run the real flow.
     */
    public Result launchFlow(Activity activity, FlowBuilder flow) {
        Result result = ready ? new Result(1, "User canceled") : disconnected();
        main.post(() -> purchasesListener.onPurchasesUpdated(result, null));
        return ready ? new Result(0, "") : result;
    }

    public void queryPurchases(String productType, PurchasesResponseListener listener) {
        Result result = ready ? new Result(0, "") : disconnected();
        List<Purchase> owned = ready ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    private static Purchase owned(String token) {
        for (Purchase p : ownedPurchases) {
            if (p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    private Result ownedCheck(String token) {
        if (!ready) return disconnected();
        if (token == null || token.isEmpty()) return new Result(5, "Purchase token must be set");
        return owned(token) != null ? new Result(0, "") : new Result(8, "Item not owned");
    }

    public void acknowledge(AcknowledgeRequest request, AcknowledgeListener listener) {
        Result result = ownedCheck(request.purchaseToken);
        main.post(() -> listener.onAcknowledgeResponse(result));
    }

    public void consume(ConsumeRequest request, ConsumeListener listener) {
        Result result = ownedCheck(request.token);
        if (result.code == 0) ownedPurchases.remove(owned(request.token));
        main.post(() -> listener.onConsumeResponse(result));
    }
}
