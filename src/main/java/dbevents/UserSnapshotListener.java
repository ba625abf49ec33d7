/*
 * Reacts to a value snapshot of one user's record, with the behaviour chosen by kind. Kind 28
 * writes defaults for just the missing alias, profile image and coins in one updateChildren call
 * on userRef, then opens the main screen. Any other kind logs the record's current coins, and a
 * cancelled read is logged.
 */
package dbevents;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.zennetro.bralelio_essay.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to a user's record. Kind 28 gives a new user its defaults and opens MainActivity; kind
 * 29 follows the signed-in user's record on MainActivity.
 */
public final class UserSnapshotListener implements com.google.firebase.database.ValueEventListener {
    /**
     * Coins a new user starts with.
     */
    public static final long DEFAULT_COINS = 20;

    public final Activity activity;
    /**
     * Typed as Query, but kind 28 casts it to DatabaseReference to write, so that kind must be
     * given a reference.
     */
    public final Query userRef;
    public final int kind;
    public boolean handled;

    public UserSnapshotListener(Activity activity, Query userRef, int kind, boolean handled) {
        this.activity = activity;
        this.userRef = userRef;
        this.kind = kind;
        this.handled = handled;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        switch (this.kind) {
            case 28:
                LoginActivity loginActivity = (LoginActivity) activity;
                // Fields the user already has are kept.
                Map<String, Object> defaults = new HashMap<>();
                // Each default is added only when that child is absent, so a returning user's
                // values stay; for a complete record the map is empty.
                if (!snapshot.hasChild("alias")) defaults.put("alias", LoginActivity.newRandomAlias(loginActivity));
                if (!snapshot.hasChild("profileImage")) defaults.put("profileImage", LoginActivity.defaultImageUrlOf(loginActivity));
                if (!snapshot.hasChild("coins")) defaults.put("coins", DEFAULT_COINS);
                ((DatabaseReference) userRef).updateChildren(defaults);
                // The main screen opens without waiting for the default write to finish.
                LoginActivity.openMainActivity(loginActivity);
                return;
            default:
                // Reached for kind 29 and any other kind except 28; coins is null when the record
                // has no coins child.
                Object coins = snapshot.child("coins").getValue();
                Log.d("MainActivity", "User data changed, coins: " + coins);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // A cancelled read is only logged, so with kind 28 the main screen is then not opened.
        Log.e("UserSnapshotListener", "User read failed: " + databaseError.getMessage());
    }
}
