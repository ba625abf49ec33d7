// Stand-in for the User Messaging Platform consent request parameters (defaults only).
package consent;

public class ConsentRequestParameters {
}
