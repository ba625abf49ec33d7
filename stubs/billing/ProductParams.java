// Stand-in for Play Billing per-product flow parameters.
package billing;

import util.ParamsBuilder;

public class ProductParams {
    public final Product product;

    public ProductParams(ParamsBuilder builder) {
        this.product = (Product) builder.details;
    }
}
