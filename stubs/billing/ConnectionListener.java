// Stand-in for the Play Billing client state listener.
package billing;

public interface ConnectionListener {
    void onBillingSetupFinished(Result result);

    void onBillingServiceDisconnected();
}
