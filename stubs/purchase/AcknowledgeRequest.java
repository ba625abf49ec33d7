// Stand-in for Play Billing acknowledge parameters.
package purchase;

public class AcknowledgeRequest {
    public String purchaseToken;
}
