/*
 * Turns a text-generation reply into a history entry and a result screen. run pulls the essay text
 * from the JSON body, stores it as a new history child together with the form values kept in the
 * fragment's pendingRequest, subtracts the essay cost from the user's coins, and starts
 * ResultActivity only when the fragment is still added. An unreadable body is logged and toasted,
 * and then nothing is stored or charged.
 */
package async;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.bralelio.essay.ActionCallback;
import app.bralelio.essay.EssaySubmitListener;
import app.bralelio.essay.EssayWriterFragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.ResultActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Runs on the main thread with a successful reply of the text-generation service. Kind 2: reads
 * the essay text, stores it with the form's values under the history reference, charges the
 * essay's cost and, while the writer is still shown, opens ResultActivity with the text.
 */
public final class ResultTask implements Runnable {
    public final ActionCallback callback;
    public final String responseBody;
    public final DatabaseReference historyRef;
    public final int kind;

    public ResultTask(ActionCallback callback, String responseBody, DatabaseReference historyRef, int kind) {
        this.callback = callback;
        this.responseBody = responseBody;
        this.historyRef = historyRef;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The callback's target is the writer fragment that sent the request.
        EssayWriterFragment fragment = (EssayWriterFragment) callback.target;
        // The form's views keep their activity after the user has left the writer.
        Context context = fragment.topicInput.getContext();
        String text;
        try {
            // Expects {"choices":[{"message":{"content":...}}]}; a missing key or an empty choices
            // array throws JSONException and is handled below.
            text = new JSONObject(responseBody).getJSONArray("choices").getJSONObject(0)
                    .getJSONObject("message").getString("content").trim();
        } catch (JSONException e) {
            Log.e("ResultTask", "Unreadable reply: " + responseBody, e);
            Toast.makeText(context, "Failed: the reply could not be read.", Toast.LENGTH_LONG).show();
            return;
        }
        EssaySubmitListener form = fragment.pendingRequest;
        Map<String, Object> entry = new HashMap<>();
        entry.put("title", context.getString(R.string.essay_history_title));
        entry.put("content", text);
        // Stored as display text formatted in the device's default locale and time zone when the
        // reply is handled.
        entry.put("time", new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date()));
        entry.put("essayTopic", form.topic);
        entry.put("thesis", form.keyMessage);
        entry.put("academicLevel", form.academicLevel);
        entry.put("type", form.writingStyle);
        entry.put("tone", form.tone);
        entry.put("referenceChecked", Boolean.valueOf(form.referenceChecked));
        entry.put("isBookmarked", Boolean.FALSE);
        // push creates a new unique child key, so each essay becomes its own history item.
        historyRef.push().setValue(entry);
        // ServerValue.increment applies the -5 on the server, so the charge holds even if the
        // balance changed since it was read.
        FirebaseDatabase.getInstance().getReference("users").child(fragment.userId).child("coins")
                .setValue(ServerValue.increment(-EssaySubmitListener.ESSAY_COST));
        // Storage and charge happen before this check, so a user who left the writer keeps the
        // essay in history but sees no result screen.
        if (!fragment.isAdded()) return;
        Intent intent = new Intent(fragment.requireContext(), ResultActivity.class);
        intent.putExtra("result", text);
        fragment.startActivity(intent);
    }
}
