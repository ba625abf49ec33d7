/*
 * Closes an AlertDialog when a view is clicked. Kind 0 also ends the whole process with
 * System.exit(0) right after dismissing, and any other kind only dismisses.
 */
package listeners;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;

    public DismissDialogListener(AlertDialog alertDialog
            , int kind) {
        this.kind = kind;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertDialog alertDialog = this.dialog;
        switch (this.kind) {
            case 0:
                alertDialog.dismiss();
                // Stops the process at once, without finishing activities through their normal
                // lifecycle.
                System.exit(0);
                return;
            default:
                alertDialog.dismiss();
                return;
        }
    }
}
