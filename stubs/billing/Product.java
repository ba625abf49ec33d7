// Stand-in for Play Billing product details: id and type only; the store sells no subscription offers.
package billing;

public class Product {
    public final String productId;
    public final String productType;

    public Product(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /** Subscription offer details; one-time ("inapp") products have none. */
    public Offer offer() {
        return null;
    }

    /** Offer tag used to decide whether a flow carries offers; empty when there are none. */
    public String offerTag() {
        return "";
    }

    public static final class Offer {
        public final String token;

        public Offer(String token) {
            this.token = token;
        }
    }
}
