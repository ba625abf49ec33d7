package app.bralelio.essay;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads the coin balance once for a validated form. With at least {@link #ESSAY_COST} coins the
 * request is sent; with fewer a toast says so and nothing is sent. The form values are kept here
 * and read again by ResultTask when the reply is stored.
 */
public final class EssaySubmitListener implements ValueEventListener {
    /** Coins one essay costs, whatever its length; charged when the essay arrives. */
    public static final int ESSAY_COST = 5;
    public final EssayWriterFragment fragment;
    public final boolean referenceChecked;
    public final String topic, keyMessage, tone;
    public final int wordCount;
    public final String guidelines, academicLevel, writingStyle;

    public EssaySubmitListener(EssayWriterFragment fragment, boolean referenceChecked, String topic,
            String keyMessage, String tone, int wordCount, String guidelines, String academicLevel,
            String writingStyle) {
        this.fragment = fragment;
        this.referenceChecked = referenceChecked;
        this.topic = topic;
        this.keyMessage = keyMessage;
        this.tone = tone;
        this.wordCount = wordCount;
        this.guidelines = guidelines;
        this.academicLevel = academicLevel;
        this.writingStyle = writingStyle;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!fragment.isAdded()) return;
        Long coins = snapshot.getValue(Long.class);
        long balance = coins == null ? 0 : coins;
        if (balance < ESSAY_COST) {
            Toast.makeText(fragment.getContext(), "Not enough coins. An essay costs " + ESSAY_COST
                    + " coins; you have " + balance + ".", Toast.LENGTH_LONG).show();
            return;
        }
        fragment.sendEssayRequest(this);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (!fragment.isAdded()) return;
        Toast.makeText(fragment.getContext(), "Could not read your coins: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
