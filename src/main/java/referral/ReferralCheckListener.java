/*
 * Ensures the user has a referral code. When the read finds no value, it creates a six-character
 * random code and writes it twice: under the shared invitations index with the user's uid, and on
 * the user's own node. An existing value stops the process.
 */
package referral;

import android.util.Log;

import app.bralelio.essay.SettingsFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Random;

/**
 * Reads users/<uid>/referral. A user without a referral code gets one: the code is stored there
 * and as referrals/invitations/<code> created by the user, so a later share finds it.
 */
public final class ReferralCheckListener implements ValueEventListener {
    public final SettingsFragment fragment;
    public final DatabaseReference userRef;
    public final String uid;

    public ReferralCheckListener(SettingsFragment fragment, DatabaseReference userRef, String uid) {
        this.fragment = fragment;
        this.userRef = userRef;
        this.uid = uid;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // Any existing value, whatever its type, counts as a code and stops generation here.
        if (snapshot.exists()) return;
        String charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        // Six draws from 32 characters give 32^6 = 1,073,741,824 possible codes.
        for (int i = 0; i < 6; i++) {
            code.append(charset.charAt(random.nextInt(charset.length())));
        }
        // The two writes are separate calls, and neither is awaited. The index entry is issued
        // first, then the user's own referral value.
        FirebaseDatabase.getInstance().getReference("referrals/invitations").child(code.toString())
                .child("created_by").setValue(uid);
        userRef.child("referral").setValue(code.toString());
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // A cancelled read only logs, so no code is created on that attempt.
        Log.e("SettingsFragment", "Referral check failed: " + databaseError.getMessage());
    }
}
