// Stand-in for a Play Billing product-details query entry (product id and type).
package billing;

import product.ProductSpec;

public class ProductQuery {
    public final String productId;
    public final String productType;

    public ProductQuery(ProductSpec spec) {
        this.productId = spec.productId;
        this.productType = spec.productType;
    }
}
