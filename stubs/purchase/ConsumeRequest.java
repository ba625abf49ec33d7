// Stand-in for Play Billing consume parameters.
package purchase;

public class ConsumeRequest {
    public String token;
}
