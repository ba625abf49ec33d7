// Stand-in for the Play Billing result value: response code (0 OK, 1 user canceled, -1 service disconnected, 5 developer error, 8 item not owned) and message.
package billing;

public class Result {
    public final int code;
    public final String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
