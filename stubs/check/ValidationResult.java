// Stand-in for Room's RoomOpenHelper.ValidationResult: whether the schema is valid, and why not.
package check;

public final class ValidationResult {
    public final boolean valid;
    public final String message;

    public ValidationResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
