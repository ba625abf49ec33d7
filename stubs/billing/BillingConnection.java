// Stand-in for the Play Billing client, answering as a store where nothing is ever paid for: every purchase flow
// ends "User canceled", so no item is owned; products are described from the query alone. Answers are posted on the main looper.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import common.ValueHolder;
import connection.ServiceConnectedListener;
import purchase.AcknowledgeRequest;
import purchase.ConsumeRequest;

import java.util.ArrayList;
import java.util.List;

public class BillingConnection {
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

    public Result launchFlow(Activity activity, FlowBuilder flow) {
        Result result = ready ? new Result(1, "User canceled") : disconnected();
        main.post(() -> purchasesListener.onPurchasesUpdated(result, null));
        return ready ? new Result(0, "") : result;
    }

    private Result ownedCheck(String token) {
        if (!ready) return disconnected();
        if (token == null || token.isEmpty()) return new Result(5, "Purchase token must be set");
        return new Result(8, "Item not owned"); // no purchase ever completes, so no token is known
    }

    public void acknowledge(AcknowledgeRequest request, AcknowledgeListener listener) {
        Result result = ownedCheck(request.purchaseToken);
        main.post(() -> listener.onAcknowledgeResponse(result));
    }

    public void consume(ConsumeRequest request, ConsumeListener listener) {
        Result result = ownedCheck(request.token);
        main.post(() -> listener.onConsumeResponse(result));
    }
}
