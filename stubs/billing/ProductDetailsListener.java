// Stand-in for the Play Billing product-details listener; the holder's value is a List of billing.Product.
package billing;

import common.ValueHolder;

public interface ProductDetailsListener {
    void onProductDetailsResponse(Result result, ValueHolder productList);
}
