// Stand-in for the Play Billing acknowledge listener.
package billing;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(Result result);
}
