/*
 * Adds a fixed number of coins to a stored count inside a Firebase Realtime Database transaction.
 * When the transaction ends, it logs any error; the handler keeps no state except the amount.
 */
package listeners;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Adds a number of coins to the balance it runs on; a missing balance counts as 0.
 */
public final class CoinsTransactionHandler implements Transaction.Handler {
    public final int coinsToAdd;

    public CoinsTransactionHandler(int coinsToAdd) {
        this.coinsToAdd = coinsToAdd;
    }

    @Override
    public final Transaction.Result doTransaction(MutableData currentData) {
        Long coins = currentData.getValue(Long.class);
        // A missing node counts as 0, and the sum is computed as a long. For example, a stored 40
        // with coinsToAdd 15 writes 55, and an empty node writes 15. A negative coinsToAdd lowers
        // the count.
        currentData.setValue((coins == null ? 0L : coins) + coinsToAdd);
        return Transaction.success(currentData);
    }

    @Override
    public final void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
        // Only a database error is logged, so a run that ends uncommitted with no error passes
        // silently.
        if (databaseError != null) {
            Log.e("ResultActivity", "Coins update failed: " + databaseError.getMessage());
        }
    }
}
