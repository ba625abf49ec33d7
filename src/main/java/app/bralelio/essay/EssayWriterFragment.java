/*
 * Builds the essay form, restores it from preferences and turns a submitted form into a chat-style
 * request to a text-generation service. sendEssayRequest is the last step of the Generate path: it
 * records the request in pendingRequest, builds the prompt from the template fields and enqueues
 * an HTTP call whose reply goes to ActionCallback. While the view exists the user's coin node is
 * watched live, and the prompt template fields can be replaced by the database copy.
 */
package app.bralelio.essay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zennetro.bralelio_essay.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The essay form: topic, key message, word count, guidelines, three tone groups, academic level,
 * nine writing styles and the reference checkbox. The form is kept in preferences; Generate
 * (ActionClickListener kind 1) validates it, EssaySubmitListener checks the coins and then
 * {@link #sendEssayRequest} posts the prompt to the text-generation service.
 */
public class EssayWriterFragment extends Fragment {
    /**
     * Preference file read by restoreForm; the keys used there must match the ones the Generate
     * path writes.
     */
    public static final String PREFS_NAME = "EssayWriterPrefs";
    /** Database node holding the prompt template read by PromptValueListener kind 1. */
    public static final String PROMPT_PATH = "prompts/essay";
    /**
     * Sent as the model field of every request body.
     */
    public static final String MODEL = "essay-writer";
    /**
     * Parallel arrays: STYLE_IDS[i] is the layout for STYLE_NAMES[i], and styleLayouts follows the
     * same indexing, so both arrays need the same order and length.
     */
    static final int[] STYLE_IDS = {R.id.selected_expository_style, R.id.selected_descriptive_style,
            R.id.selected_argumentative_style, R.id.selected_persuasive_style,
            R.id.selected_compare_and_contrast_style, R.id.selected_narrative_style,
            R.id.selected_informative_style, R.id.selected_academic_style_button,
            R.id.selected_cause_and_effect_style};
    static final String[] STYLE_NAMES = {"Expository", "Descriptive", "Argumentative", "Persuasive",
            "Compare & Contrast", "Narrative", "Informative", "Academic", "Cause & Effect"};
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client shared by every fragment instance, so its connections and threads are reused
     * across requests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    public EditText topicInput, keyMessageInput, wordCountInput, guidelinesInput;
    public RadioGroup toneFormal, toneSerious, toneTerse;
    public Spinner academicLevelSpinner;
    public CheckBox referenceCheckBox;
    public SharedPreferences preferences;
    public TextView coinsText;
    /**
     * Set only when a user is signed in at view creation; the history and coin paths are built
     * from it.
     */
    public String userId;
    // The template in use until the database node arrives; a part set to null there is left out.
    public String promptCommand = "Write an essay that follows the details below.";
    public String promptTopic = "Topic:";
    public String promptThesis = "Key message:";
    public String promptAcademicLevel = "Academic level:";
    public String promptType = "Essay type:";
    public String promptTone = "Tone:";
    public String promptLength = "Length in words:";
    public String promptReference = "Include references.";
    public String promptReferenceExample = "Format references like: Author (Year). Title. Publisher.";
    public String promptGuideline = "Additional guidelines:";
    /** The form values of the request in flight, read by ResultTask when the reply comes. */
    public EssaySubmitListener pendingRequest;
    /**
     * Filled in onCreateView, one per STYLE_IDS entry; the chosen style is held in each layout's
     * selected flag, not in a separate field.
     */
    private final LinearLayout[] styleLayouts = new LinearLayout[STYLE_IDS.length];
    /**
     * Kept so onDestroyView can remove the live coin listener added in onCreateView.
     */
    private DatabaseReference coinsRef;
    private PromptValueListener coinsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_essay_writer, container, false);
        // Must be set before restoreForm runs, since restoring reads every field from it.
        preferences = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        topicInput = rootView.findViewById(R.id.essay_topic_input);
        keyMessageInput = rootView.findViewById(R.id.key_message_input);
        wordCountInput = rootView.findViewById(R.id.word_count_input);
        guidelinesInput = rootView.findViewById(R.id.guidelines_input);
        toneFormal = rootView.findViewById(R.id.tone_formal_group);
        toneSerious = rootView.findViewById(R.id.tone_serious_group);
        toneTerse = rootView.findViewById(R.id.tone_terse_group);
        academicLevelSpinner = rootView.findViewById(R.id.academic_level_spinner);
        ArrayAdapter<CharSequence> levels = ArrayAdapter.createFromResource(requireContext(),
                R.array.academic_levels, android.R.layout.simple_spinner_item);
        levels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academicLevelSpinner.setAdapter(levels);
        referenceCheckBox = rootView.findViewById(R.id.reference_checkbox);
        // The reference hint image is handed to a VisibilityCheckListener that hears each change
        // of the checkbox.
        referenceCheckBox.setOnCheckedChangeListener(
                new VisibilityCheckListener((ImageView) rootView.findViewById(R.id.reference_hint), 0));
        coinsText = rootView.findViewById(R.id.essay_coins_text);
        // Each style layout gets an ActionClickListener of kind 0 built with its own layout.
        for (int i = 0; i < STYLE_IDS.length; i++) {
            styleLayouts[i] = rootView.findViewById(STYLE_IDS[i]);
            styleLayouts[i].setOnClickListener(new ActionClickListener(this, styleLayouts[i], 0));
        }
        // The Generate listener receives the root view rather than the button.
        rootView.findViewById(R.id.generate_button).setOnClickListener(new ActionClickListener(this, rootView, 1));
        rootView.findViewById(R.id.settings_button).setOnClickListener(new EssayFormClickListener(this, 0));
        rootView.findViewById(R.id.reset_button).setOnClickListener(new EssayFormClickListener(this, 1));
        // The multi-line fields scroll their own text inside the ScrollView.
        keyMessageInput.setOnTouchListener(new ParentTouchInterceptListener(0));
        guidelinesInput.setOnTouchListener(new ParentTouchInterceptListener(0));
        // Runs only after the views, the level adapter and all style layouts are set, since it
        // writes into each of them.
        restoreForm(levels);

        // The coin node is watched only with a signed-in user; PromptValueListener kind 0 receives
        // every change of users/<uid>/coins.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            userId = user.getUid();
            coinsRef = FirebaseDatabase.getInstance().getReference("users").child(userId).child("coins");
            coinsListener = new PromptValueListener(this, 0);
            coinsRef.addValueEventListener(coinsListener);
        }
        // Read a single time with PromptValueListener kind 1; later changes of the node do not
        // reach this view.
        FirebaseDatabase.getInstance().getReference(PROMPT_PATH)
                .addListenerForSingleValueEvent(new PromptValueListener(this, 1));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // coinsRef is null when no user was signed in; otherwise the live listener is removed so
        // it stops reaching this fragment once its views are gone.
        if (coinsRef != null) coinsRef.removeEventListener(coinsListener);
        super.onDestroyView();
    }

    /** Puts back what ActionClickListener kind 1 saved; the tone defaults and the first style otherwise. */
    private void restoreForm(ArrayAdapter<CharSequence> levels) {
        // Missing keys give empty fields.
        topicInput.setText(preferences.getString("essay_topic", ""));
        keyMessageInput.setText(preferences.getString("key_message", ""));
        wordCountInput.setText(preferences.getString("word_count", ""));
        guidelinesInput.setText(preferences.getString("additional_guidelines", ""));
        checkSaved(toneFormal, "tone_formal_casual", R.id.casual_tone);
        checkSaved(toneSerious, "tone_serious_joyful", R.id.funny_tone);
        checkSaved(toneTerse, "tone_terse_explanatory", R.id.explanatory_tone);
        // getPosition gives -1 for a level not in the array or none saved, so Math.max selects the
        // first level.
        int level = levels.getPosition(preferences.getString("academic_level", null));
        academicLevelSpinner.setSelection(Math.max(level, 0));
        referenceCheckBox.setChecked(preferences.getBoolean("reference_checked", false));
        // indexOf gives -1 for a missing or unknown style name, so the first style, Expository, is
        // selected.
        int style = Arrays.asList(STYLE_NAMES).indexOf(preferences.getString("writing_style", ""));
        selectStyle(styleLayouts[Math.max(style, 0)]);
    }

    private void checkSaved(RadioGroup group, String key, int defaultId) {
        // The default id is used when the key was never saved.
        int id = preferences.getInt(key, defaultId);
        // A saved id that is not a button of this group (an older build) falls back to the default.
        group.check(group.findViewById(id) instanceof RadioButton ? id : defaultId);
    }

    /**
     * Clears every layout first so exactly one style ends up selected; writingStyle reads that
     * selected flag back.
     */
    public void selectStyle(LinearLayout layout) {
        for (LinearLayout styleLayout : styleLayouts) {
            styleLayout.setSelected(false);
            styleLayout.setBackgroundResource(R.drawable.style_unselected_bg);
        }
        layout.setSelected(true);
        layout.setBackgroundResource(R.drawable.ss_bg);
    }

    /** The name of the selected writing style; the first style when none is selected. */
    public String writingStyle() {
        // The first selected layout wins; index i maps to STYLE_NAMES[i].
        for (int i = 0; i < styleLayouts.length; i++) {
            if (styleLayouts[i].isSelected()) return STYLE_NAMES[i];
        }
        return STYLE_NAMES[0];
    }

    /** The text of the group's checked button, looked up under root; "" when none is checked. */
    public static String getToneLabel(View root, RadioGroup group) {
        // getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById finds no view
        // for that id, so the result is the empty string.
        View button = root.findViewById(group.getCheckedRadioButtonId());
        return button instanceof RadioButton ? ((RadioButton) button).getText().toString() : "";
    }

    /** Posts the prompt built from the template and the request's form values; the reply goes to ActionCallback. */
    public void sendEssayRequest(EssaySubmitListener request) {
        // Stored before the call so ResultTask can read this request's form values when the reply
        // arrives; a later request replaces it.
        pendingRequest = request;
        // A URL saved under text_generation_url in AppPreferences takes precedence over the string
        // resource.
        String url = requireContext().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getString("text_generation_url", getString(R.string.text_generation_url));
        String body;
        try {
            // The body has the shape {"model": MODEL, "messages": [{"role": "user", "content":
            // prompt}]}.
            JSONObject message = new JSONObject().put("role", "user").put("content", buildPrompt(request));
            body = new JSONObject().put("model", MODEL).put("messages", new JSONArray().put(message)).toString();
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and all keys here are
            // literals and the values strings or arrays.
            throw new IllegalStateException(e);
        }
        Request httpRequest;
        try {
            // OkHttp rejects an address it cannot parse with IllegalArgumentException; the user is
            // told and nothing is sent.
            httpRequest = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
        } catch (IllegalArgumentException e) {
            Toast.makeText(getContext(), "Invalid text generation address: " + url, Toast.LENGTH_LONG).show();
            return;
        }
        // The reply handler receives users/<uid>/history so the essay is stored under this user.
        DatabaseReference historyRef = FirebaseDatabase.getInstance().getReference("users").child(userId).child("history");
        // enqueue runs the call on OkHttp's own threads and returns at once; ActionCallback kind 3
        // receives the response.
        HTTP.newCall(httpRequest).enqueue(new ActionCallback(historyRef, this, 3));
    }

    /** One line per template part, followed by its form value if it takes one; null parts and empty values are left out. */
    String buildPrompt(EssaySubmitListener r) {
        // Example: topic "Rivers", empty key message, word count 500, references off and empty
        // guidelines give the command line, "Topic: Rivers", the level, type and tone lines, then
        // "Length in words: 500"; the key message and guidelines lines are dropped.
        StringBuilder prompt = new StringBuilder();
        line(prompt, promptCommand, null);
        line(prompt, promptTopic, r.topic);
        line(prompt, promptThesis, r.keyMessage);
        line(prompt, promptAcademicLevel, r.academicLevel);
        line(prompt, promptType, r.writingStyle);
        line(prompt, promptTone, r.tone);
        // wordCount becomes digits here, so the length line is never dropped for being empty.
        line(prompt, promptLength, String.valueOf(r.wordCount));
        if (r.referenceChecked) {
            line(prompt, promptReference, null);
            line(prompt, promptReferenceExample, null);
        }
        line(prompt, promptGuideline, r.guidelines);
        // trim removes the newline after the last line.
        return prompt.toString().trim();
    }

    private static void line(StringBuilder prompt, String part, String value) {
        // A null part drops its line; an empty value drops the whole line, label included; a null
        // value means the part is written alone.
        if (part == null || (value != null && value.isEmpty())) return;
        prompt.append(part);
        // Newlines inside a value become spaces so each part stays on one line of the prompt.
        if (value != null) prompt.append(' ').append(value.replace('\n', ' '));
        prompt.append('\n');
    }
}
