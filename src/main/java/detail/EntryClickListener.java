/*
 * Handles the detail screen's entry actions, picked by kind. Kind 0 sends the entry's content as
 * plain text through the system share chooser; any other kind opens a confirmation dialog whose
 * Yes button hands the entry to ActionClickListener kind 3, while No only dismisses the dialog.
 */
package detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

import listeners.ActionClickListener;
import model.HistoryEntry;

/** The detail screen's entry actions: kind 0 shares the content, kind 1 asks and deletes. */
public final class EntryClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryItemDetailActivity activity;
    public final HistoryEntry entry;

    public EntryClickListener(HistoryItemDetailActivity activity, HistoryEntry entry, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The plain text type lets apps that accept text offer themselves in the chooser.
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, entry.getContent());
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            // The positive button deletes users/<uid>/history/<key>; the outcome toasts (and closes).
            new AlertDialog.Builder(activity)
                    .setTitle("Delete")
                    .setMessage("Are you sure you want to delete this item?")
                    .setPositiveButton("Yes", new ActionClickListener(activity, entry, 3))
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
}
