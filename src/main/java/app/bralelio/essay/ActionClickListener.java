/*
 * Handles three kinds of button click, chosen by type, and each branch casts the held fragment and
 * argument to the types it needs. Type 0 passes a LinearLayout to the essay form's style
 * selection. Type 1 saves the essay form to SharedPreferences and checks the topic and word count.
 * For a signed-in user it then reads that user's coins node once and hands every collected value
 * to an EssaySubmitListener. Any other type logs an analytics event, then either shows a
 * SettingsFragment's rewarded ad or swaps its button for a progress bar.
 */
package app.bralelio.essay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.zennetro.bralelio_essay.R;

/**
 * The fragment and argument must match the type: a branch that casts to EssayWriterFragment or
 * SettingsFragment fails with a ClassCastException if it is given another fragment.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;
    /**
     * Its meaning depends on type: a style LinearLayout for 0, the form's root View for 1, and a
     * FirebaseAnalytics instance for any other type.
     */
    public final Object argument;

    public ActionClickListener(Fragment fragment, Object argument, int type) {
        this.type = type;
        this.fragment = fragment;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        Object object = this.argument;
        Fragment fragment = this.fragment;
        switch (this.type) {
            case 0: {
                ((EssayWriterFragment) fragment).selectStyle((LinearLayout) object);
                return;
            }
            case 1: {
                EssayWriterFragment essayWriterFragment = (EssayWriterFragment) fragment;
                // The form is saved before any of the checks below, so an empty topic or a bad
                // word count is still stored. The tone entries store the checked radio button IDs,
                // which are -1 when no button in a group is checked.
                SharedPreferences.Editor editor = essayWriterFragment.preferences.edit();
                editor.putString("essay_topic", essayWriterFragment.topicInput.getText().toString().trim());
                editor.putString("key_message", essayWriterFragment.keyMessageInput.getText().toString().trim());
                editor.putString("word_count", essayWriterFragment.wordCountInput.getText().toString().trim());
                editor.putString("additional_guidelines", essayWriterFragment.guidelinesInput.getText().toString().trim());
                editor.putInt("tone_formal_casual", essayWriterFragment.toneFormal.getCheckedRadioButtonId());
                editor.putInt("tone_serious_joyful", essayWriterFragment.toneSerious.getCheckedRadioButtonId());
                editor.putInt("tone_terse_explanatory", essayWriterFragment.toneTerse.getCheckedRadioButtonId());
                editor.putString("academic_level", essayWriterFragment.academicLevelSpinner.getSelectedItem().toString());
                editor.putString("writing_style", essayWriterFragment.writingStyle());
                editor.putBoolean("reference_checked", essayWriterFragment.referenceCheckBox.isChecked());
                editor.apply();
                // The inputs are read again rather than taken from the saved values; both reads
                // trim, so they give the same strings.
                String topic = essayWriterFragment.topicInput.getText().toString().trim();
                String keyMessage = essayWriterFragment.keyMessageInput.getText().toString().trim();
                String wordCount = essayWriterFragment.wordCountInput.getText().toString().trim();
                String guidelines = essayWriterFragment.guidelinesInput.getText().toString().trim();
                View rootView = (View) object;
                // Joins the three group labels with ", " in formal, serious, terse order, so the
                // request gets one combined tone string.
                String tone = EssayWriterFragment.getToneLabel(rootView, essayWriterFragment.toneFormal) + ", " + EssayWriterFragment.getToneLabel(rootView, essayWriterFragment.toneSerious) + ", " + EssayWriterFragment.getToneLabel(rootView, essayWriterFragment.toneTerse);
                String academicLevel = essayWriterFragment.academicLevelSpinner.getSelectedItem().toString();
                String writingStyle = essayWriterFragment.writingStyle();
                boolean referenceChecked = essayWriterFragment.referenceCheckBox.isChecked();
                // Checks run in order: topic present, word count present, then word count parsed
                // and limited. The first failure shows a short toast and stops. Key
                // message and guidelines may be empty.
                if (topic.isEmpty()) {
                    Toast.makeText(essayWriterFragment.getContext(), R.string.please_describe_essay_topic, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (wordCount.isEmpty()) {
                    Toast.makeText(essayWriterFragment.getContext(), R.string.please_specify_word_count, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The limit is inclusive: 1500 passes and 1501 is rejected. Text such as "12a",
                    // values beyond int range, "0" and "-5" count as a bad format.
                    if (Integer.parseInt(wordCount) < 1) throw new NumberFormatException(wordCount);
                    if (Integer.parseInt(wordCount) > 1500) {
                        Toast.makeText(essayWriterFragment.getContext(), R.string.word_count_exceeds_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    Toast.makeText(essayWriterFragment.getContext(), "Invalid word count format.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This second parse cannot throw, because the try block above already accepted the
                // same string; the value lies in 1 to 1500.
                int wordCountValue = Integer.parseInt(wordCount);
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                String uid = currentUser != null ? currentUser.getUid() : null;
                // userId is assigned before the null check, so a tap while signed out leaves the
                // fragment's userId null.
                essayWriterFragment.userId = uid;
                if (uid != null) {
                    // A single-value listener reads users/<uid>/coins once and does not stay
                    // registered. It receives the fragment and all the checked values, with the
                    // word count already parsed to an int.
                    FirebaseDatabase.getInstance().getReference().child("users").child(essayWriterFragment.userId).child("coins").addListenerForSingleValueEvent(new EssaySubmitListener(essayWriterFragment, referenceChecked, topic, keyMessage, tone, wordCountValue, guidelines, academicLevel, writingStyle));
                    return;
                }
                Toast.makeText(essayWriterFragment.getContext(), "User not logged in.", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                SettingsFragment settingsFragment = (SettingsFragment) fragment;
                Bundle bundle = new Bundle();
                bundle.putString("item_id", "watch_ad_button");
                bundle.putString("item_name", "Watch Ad Button");
                bundle.putString("content_type", "button_click");
                ((FirebaseAnalytics) object).logEvent("select_content", bundle);
                // The ad is shown only when rewardedLoaded is set and an ad object exists. If
                // rewardedLoaded is false, the button gives way to the progress bar instead.
                if (settingsFragment.rewardedLoaded) {
                    if (settingsFragment.rewardedAd != null) {
                        FragmentActivity activity = settingsFragment.getActivity();
                        // The ad is shown on the fragment's activity, with a RewardListener built
                        // around this SettingsFragment as its callback.
                        settingsFragment.rewardedAd.show(activity, new RewardListener(settingsFragment));
                        return;
                    }
                    // On this path the user sees no response; only a debug log line records it.
                    Log.d("SettingsFragment", "The rewarded ad wasn't ready yet.");
                    return;
                }
                settingsFragment.progressBar.setVisibility(View.VISIBLE);
                settingsFragment.watchAdButton.setVisibility(View.GONE);
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached.
                Toast.makeText(settingsFragment.requireContext(), R.string.loading_video_buffering, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
