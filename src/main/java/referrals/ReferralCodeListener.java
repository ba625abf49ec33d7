/*
 * Resolves an entered referral code after one read of its invitations entry. It hands the outcome
 * back to LoginActivity through static helpers. If the entry names a creator, rewardReferral gets
 * the new user's uid, the creator's uid and the code. Otherwise retryReferralCode asks again. A
 * failed read is handled like an unknown code.
 */
package referrals;

import android.util.Log;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.zennetro.bralelio_essay.LoginActivity;

/**
 * Checks an entered referral code against referrals/invitations/<code>. A known code rewards the
 * user and the code's creator; an unknown one asks for the code again.
 */
public final class ReferralCodeListener implements ValueEventListener {
    public final int kind;
    public final String referralCode;
    public final LoginActivity activity;
    public final DatabaseReference userRef;
    public final FirebaseUser user;

    public ReferralCodeListener(int kind, String referralCode, LoginActivity activity,
                                DatabaseReference userRef, FirebaseUser user) {
        this.kind = kind;
        this.referralCode = referralCode;
        this.activity = activity;
        this.userRef = userRef;
        this.user = user;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // The child of a missing snapshot is an empty snapshot, so referrerUid comes out null here
        // rather than throwing.
        String referrerUid = snapshot.child("created_by").getValue(String.class);
        // Both checks are needed, because an entry that exists but has no created_by is treated as
        // unknown and never rewards anyone.
        if (snapshot.exists() && referrerUid != null) {
            LoginActivity.rewardReferral(activity, user.getUid(), referrerUid, referralCode);
        } else {
            LoginActivity.retryReferralCode(activity, user);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        Log.e("LoginActivity", "Referral check failed: " + databaseError.getMessage());
        // A failed or denied read is logged and then sends the user back to enter a code, the same
        // as an unknown code.
        LoginActivity.retryReferralCode(activity, user);
    }
}
