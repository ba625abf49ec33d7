// Stand-in for the Play Billing consume listener.
package billing;

public interface ConsumeListener {
    void onConsumeResponse(Result result);
}
