/*
 * Handles two buttons on the essay form, chosen by type. Type 0 leaves the form: it pops the back
 * stack, puts a new SettingsFragment in the fragment container and marks the history item in
 * MainActivity's bottom navigation. Any other type resets the form to its defaults, both on screen
 * and in the fragment's SharedPreferences.
 */
package app.bralelio.essay;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;

public final class EssayFormClickListener implements View.OnClickListener {
    public final int type;
    public final EssayWriterFragment fragment;

    public EssayFormClickListener(EssayWriterFragment essayWriterFragment, int type) {
        this.type = type;
        this.fragment = essayWriterFragment;
    }

    @Override
    public final void onClick(View view) {
        EssayWriterFragment essayWriterFragment = this.fragment;
        switch (this.type) {
            case 0:
                // popBackStack and the replace commit are both queued rather than run at once, and
                // they run in that order.
                FragmentManager fragmentManager = essayWriterFragment.getParentFragmentManager();
                fragmentManager.popBackStack();
                SettingsFragment settingsFragment = new SettingsFragment();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, settingsFragment).commit();
                ((MainActivity)essayWriterFragment.getActivity()).bottomNavigationView.setSelectedItemId(R.id.navigation_history);
                return;
            default:
                essayWriterFragment.topicInput.setText("");
                essayWriterFragment.keyMessageInput.setText("");
                essayWriterFragment.wordCountInput.setText("");
                essayWriterFragment.guidelinesInput.setText("");
                // These three default IDs must match the ones written to preferences at the end of
                // this branch, or the screen and the stored state would disagree.
                essayWriterFragment.toneFormal.check(R.id.casual_tone);
                essayWriterFragment.toneSerious.check(R.id.funny_tone);
                essayWriterFragment.toneTerse.check(R.id.explanatory_tone);
                if (essayWriterFragment.academicLevelSpinner != null) {
                    essayWriterFragment.academicLevelSpinner.setSelection(0);
                }
                if (essayWriterFragment.referenceCheckBox != null) {
                    essayWriterFragment.referenceCheckBox.setChecked(false);
                }
                // getView() must be non-null here, so this branch only works while the fragment's
                // view exists.
                LinearLayout[] styleLayouts = {
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_expository_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_descriptive_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_argumentative_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_persuasive_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_compare_and_contrast_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_narrative_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_informative_style),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_academic_style_button),
                        (LinearLayout) essayWriterFragment.getView().findViewById(R.id.selected_cause_and_effect_style)};
                // Deselect every writing style, then select the first one again
                for (int i = 0; i < 9; i++) {
                    // The bound of 9 matches the array length, so adding a style means changing
                    // both the array and the loop.
                    View styleLayout = styleLayouts[i];
                    styleLayout.setSelected(false);
                    styleLayout.setBackgroundResource(R.drawable.style_unselected_bg);
                }
                View firstStyleLayout = styleLayouts[0];
                if (firstStyleLayout != null) {
                    firstStyleLayout.setSelected(true);
                    styleLayouts[0].setBackgroundResource(R.drawable.ss_bg);
                }
                // clear() removes every key, including the form values saved by
                // ActionClickListener. The second editor then writes only the three default tone
                // IDs. Both apply calls go to the same preferences in order, so those three keys
                // are all that remain.
                essayWriterFragment.preferences.edit().clear().apply();
                SharedPreferences.Editor editor = essayWriterFragment.preferences.edit();
                editor.putInt("tone_formal_casual", R.id.casual_tone);
                editor.putInt("tone_serious_joyful", R.id.funny_tone);
                editor.putInt("tone_terse_explanatory", R.id.explanatory_tone);
                editor.apply();
                return;
        }
    }
}
