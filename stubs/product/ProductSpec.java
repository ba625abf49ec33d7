// Stand-in for the Play Billing query-product builder (product id and type).
package product;

public class ProductSpec {
    public String productId;
    public String productType;

    public ProductSpec(int unused) {
    }
}
