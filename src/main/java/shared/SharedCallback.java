/*
 * Value listener that writes a coin count into SettingsFragment's coinsText. onDataChange does
 * this whatever the kind, so it needs an instance built with a fragment. The one-argument
 * constructor leaves fragment null and only records the kind.
 */
package shared;

import android.util.Log;

import app.bralelio.essay.SettingsFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

/**
 * Kind 24 shows SettingsFragment's coin balance from users/<uid>/coins; kind 10 is the builder
 * of a product-details query and holds its productList.
 */
public final class SharedCallback implements ValueEventListener {
    public final int kind;
    public final SettingsFragment fragment;
    /**
     * A raw List that both constructors leave null. It is public and not final, so callers assign
     * it directly.
     */
    public List productList;

    public SharedCallback(int kind) {
        this(null, kind);
    }

    public SharedCallback(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        Long coins = snapshot.getValue(Long.class);
        // A missing node shows "0". A stored 250 shows "250".
        fragment.coinsText.setText(String.valueOf(coins == null ? 0 : coins));
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        Log.e("SettingsFragment", "Error reading coins: " + databaseError.getMessage());
    }
}
