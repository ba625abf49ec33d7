/*
 * Serves two Firebase Realtime Database reads for EssayWriterFragment, chosen by type. Type 0
 * shows the user's coin count in coinsText. Any other type copies ten string children of a prompt
 * snapshot into the fragment's prompt fields. A cancelled read only logs an error.
 */
package app.bralelio.essay;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class PromptValueListener implements ValueEventListener {
    public final int type;
    public final EssayWriterFragment fragment;

    public PromptValueListener(EssayWriterFragment essayWriterFragment, int type) {
        this.type = type;
        this.fragment = essayWriterFragment;
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        switch (this.type) {
            case 0:
                Log.e("ContentValues", "Error reading user's coin count: " + databaseError.getMessage());
                return;
            default:
                // Unlike type 0, this passes the error as an exception, so its stack trace is
                // logged as well.
                Log.e("EssayWriterFragment", "Failed to load prompt values", databaseError.toException());
        }
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        EssayWriterFragment essayWriterFragment = this.fragment;
        switch (this.type) {
            case 0:
                if (dataSnapshot.exists()) {
                    // getValue(Long.class) gives null when the node holds no value, and coinsText
                    // then keeps its old text. A count of 42 is shown as " 42".
                    Long coins = dataSnapshot.getValue(Long.class);
                    if (coins != null) {
                        essayWriterFragment.coinsText.setText(" " + coins);
                    }
                }
                return;
            default:
                if (dataSnapshot.exists()) {
                    // A missing child yields null and overwrites that field. If the whole snapshot
                    // is absent, every field keeps its earlier value.
                    essayWriterFragment.promptCommand = dataSnapshot.child("command").getValue(String.class);
                    essayWriterFragment.promptTopic = dataSnapshot.child("topic").getValue(String.class);
                    essayWriterFragment.promptThesis = dataSnapshot.child("thesis").getValue(String.class);
                    essayWriterFragment.promptAcademicLevel = dataSnapshot.child("academicLevel").getValue(String.class);
                    essayWriterFragment.promptType = dataSnapshot.child("type").getValue(String.class);
                    essayWriterFragment.promptTone = dataSnapshot.child("tone").getValue(String.class);
                    essayWriterFragment.promptLength = dataSnapshot.child("length").getValue(String.class);
                    essayWriterFragment.promptReference = dataSnapshot.child("reference").getValue(String.class);
                    essayWriterFragment.promptReferenceExample = dataSnapshot.child("referenceExample").getValue(String.class);
                    essayWriterFragment.promptGuideline = dataSnapshot.child("guideline").getValue(String.class);
                }
        }
    }
}
