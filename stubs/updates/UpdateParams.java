// Stand-in for Play Billing subscription update parameters (none set).
package updates;

public class UpdateParams {
}
