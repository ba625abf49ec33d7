/*
 * Routes a completed task to one of two paths. Kind 0 goes to LoginActivity's sign-in handler. Any
 * other kind finishes sign-out from a settings fragment: it signs out of Firebase auth, shows a
 * toast, and starts LoginActivity as a fresh task before finishing the hosting activity.
 */
package listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.R;

import app.bralelio.essay.SettingsFragment;

public final class TaskCompleteListener implements OnCompleteListener {
    public final int kind;
    public final Object target;

    public TaskCompleteListener(Object target, int kind
    ) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Kind 0 hands the task to LoginActivity. Any other kind treats target as an
        // SettingsFragment.
        switch (this.kind) {
            case 0:
                LoginActivity.handleSignInTask((LoginActivity) this.target, task);
                return;
            default:
                SettingsFragment fragment = (SettingsFragment) this.target;
                // The task's outcome is not checked, so Firebase sign-out runs however the task
                // ended.
                fragment.auth.signOut();
                Toast.makeText(fragment.getActivity(), R.string.signed_out, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK drops every existing activity in the task, so
                // Back does not return to the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
                // requireActivity throws if the fragment is already detached when the task
                // completes.
                fragment.requireActivity().finish();
                return;
        }
    }
}
