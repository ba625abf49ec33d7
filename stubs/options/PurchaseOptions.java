// Stand-in for Play Billing pending-purchases options (one-time products enabled).
package options;

public class PurchaseOptions {
}
