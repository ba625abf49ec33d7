package util;

import android.widget.Toast;

import app.bralelio.essay.ActionCallback;
import app.bralelio.essay.EssayWriterFragment;

import java.io.IOException;

/**
 * Runs on the main thread after a failed call. Kind 10: the text-generation request failed, so its
 * error shows on the essay form, which keeps its values.
 */
public final class DeferredTask implements Runnable {
    public final ActionCallback callback;
    public final IOException error;
    public final int kind;

    public DeferredTask(ActionCallback callback, IOException error, int kind) {
        this.callback = callback;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        EssayWriterFragment fragment = (EssayWriterFragment) callback.target;
        if (fragment.getContext() == null) return;
        Toast.makeText(fragment.getContext(), "Failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
