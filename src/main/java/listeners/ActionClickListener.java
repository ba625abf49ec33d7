/*
 * Handles a dialog button tap, with the behavior picked by kind. Kinds 0, 1 and 2 pass the click
 * to LoginActivity's referral handlers, with payload as the FirebaseUser. Every other kind deletes
 * a history entry for the signed-in user from the realtime database. The target must be the
 * activity type that matches its kind, or the cast fails at click time.
 */
package listeners;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.auth.FirebaseUser;
import androidx.appcompat.app.AppCompatActivity;

import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

import java.util.Objects;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick and is fixed at construction.
     */
    public final int kind;
    public final AppCompatActivity target;
    public final Object payload;

    public ActionClickListener(AppCompatActivity target, Object payload,
                               int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object payload = this.payload;
        AppCompatActivity target = this.target;
        switch (this.kind) {
            case 0:
                LoginActivity.handleReferralCancel((LoginActivity) target, (FirebaseUser) payload
                        , dialogInterface, i);
                return;
            case 1:
                LoginActivity.handleEnterReferralChoice((LoginActivity) target, (FirebaseUser) payload, dialogInterface, i);
                return;
            case 2:
                LoginActivity.handleSkipReferralChoice((LoginActivity) target, (FirebaseUser) payload, dialogInterface, i);
                return;
            default:
                HistoryItemDetailActivity historyItemDetailActivity = (HistoryItemDetailActivity) target;
                // requireNonNull throws if no user is signed in when the button is tapped.
                String uid = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser
                                ()).getUid();
                // Removes users/<uid>/history/<entry key>. Success and failure are reported back
                // to the detail activity through task listeners with their own kind codes, 6 and
                // 3.
                FirebaseDatabase.getInstance().getReference("users").child(uid).child("history").child(((model.HistoryEntry) payload).getKey()).removeValue().addOnSuccessListener(new TaskSuccessListener(historyItemDetailActivity, 6)).addOnFailureListener(new TaskFailureListener(historyItemDetailActivity, 3));
                return;
        }
    }
}
