package tasks;

import app.bralelio.essay.ActionCallback;

import com.zennetro.bralelio_essay.fragment.HistoryFragment;

/**
 * Runnable posted by ActionCallback. Kind 15: the first page of the history list after a
 * snapshot arrived; shows the first batch and hides the progress bar.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final ActionCallback callback;

    public DelayedAction(ActionCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (kind == 15) {
            HistoryFragment.loadNextBatch((HistoryFragment) callback.target);
        }
    }
}
