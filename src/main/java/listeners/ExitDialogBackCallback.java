/*
 * Handles the system back press in one of two ways, chosen by the kind fixed at construction. Kind
 * 1 builds a two-button exit dialog over the given activity. Every other kind passes control to
 * ResultActivity's own exit dialog.
 */
package listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.ResultActivity;

/**
 * Back handler. Kind 1 asks MainActivity's user whether to leave the app; kind 2 asks on the
 * result screen.
 */
public final class ExitDialogBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final FragmentActivity activity;

    public ExitDialogBackCallback(FragmentActivity activity, int kind) {
        // Passing true registers the callback as enabled, so it intercepts back presses as soon as
        // it is added to a dispatcher.
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 1:
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.exit_dialog_title)
                        .setMessage(R.string.exit_app_dialog_message)
                        .setPositiveButton(R.string.exit_dialog_positive, null)
                        .setNegativeButton(R.string.exit_dialog_negative, null)
                        .create();
                // The buttons exist only after show(), so getButton has to run after it. Setting
                // click listeners on the buttons themselves replaces the builder's null listeners,
                // so DismissDialogListener decides what each tap does.
                dialog.show();
                // Kind 0 leaves the app, kind 1 stays.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissDialogListener(dialog, 0));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DismissDialogListener(dialog, 1));
                return;
            // Every kind other than 1 lands here and casts the activity, so such a callback must
            // be built with a ResultActivity.
            default:
                ((ResultActivity) activity).showExitDialog();
        }
    }
}
