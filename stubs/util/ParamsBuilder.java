// Stand-in for the Play Billing product-details-params builder (details and offer token).
package util;

public class ParamsBuilder {
    public Object details;
    public String token;

    public ParamsBuilder(int unused) {
    }
}
