/*
 * Adds a fixed number of coins to a Firebase Realtime Database value inside a transaction, then
 * shows the committed total in the owning fragment's coin label. Firebase may call doTransaction
 * more than once when the stored value changes at the same time, so each call recomputes the total
 * from the data it is handed. onComplete runs once with the final outcome.
 */
package app.bralelio.essay;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public final class CoinsTransaction implements Transaction.Handler
{
    public final int amount;
    public final SettingsFragment fragment;

    public CoinsTransaction (SettingsFragment fragment, int amt)
    {
        this.fragment = fragment;
        this.amount = amt;
    }

    @Override
    public final Transaction.Result doTransaction (MutableData currentData)
    {
        Long coins = currentData.getValue (Long.class);
        // A missing node reads as null, so the first reward starts from zero: an amount of 5 on an
        // empty node stores 5.
        if (coins == null) { coins = 0L; }
        currentData.setValue (coins + amount);
        return Transaction.success (currentData);
    }

    @Override
    public final void onComplete (DatabaseError databaseError, boolean committed, DataSnapshot currentData)
    {
        if (committed && currentData != null)
        {
            Long updatedCoins = currentData.getValue (Long.class);
            fragment.coinsText.setText ("" + updatedCoins);
        }
        else if (databaseError != null)
        {
            Log.e ("SettingsFragment", "Coin reward failed: " + databaseError.getMessage ());
        }
    }
}
