/*
 * Robolectric tests of the essay form shown in MainActivity's fragment container, sending requests
 * to a local TextGenerationServer that each test starts on a free port. setUp points the app's
 * text_generation_url preference at that server and signs in the user behind UID, and tearDown
 * stops the server. Tests seed coins and prompt templates with TestData.write, fill the form,
 * press generate, then use waitFor to wait for the HTTP reply, which okhttp delivers off the main
 * thread. They check the prompt the server received, the ResultActivity intent, the stored history
 * entry and the coin balance, plus validation toasts, failures, form restore, reset and settings.
 */
package writer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.bralelio.essay.EssayWriterFragment;
import app.bralelio.essay.SettingsFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.ResultActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static support.TestData.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import textgen.TextGenerationServer;

/** Jobs 5 and 6: the essay form, from the writer tab of MainActivity, against the text-generation stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EssayWriterTest {
    /**
     * Must equal the uid signIn returns for the email used in setUp, since the coins and history
     * paths are built from it.
     */
    private static final String UID = "uid_ann_example_com";
    private final Application app = ApplicationProvider.getApplicationContext();
    private final TextGenerationServer server = new TextGenerationServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which port() reads back to build the URL.
        server.start(0);
        setUrl("http://127.0.0.1:" + server.port() + "/v1/chat/completions");
        signIn("ann@example.com");
    }

    @After
    public void tearDown() { server.stop(); }

    private void setUrl(String url) {
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the URL is stored before
        // any activity in the test is built.
        app.getSharedPreferences("AppPreferences", 0).edit().putString("text_generation_url", url).commit();
    }

    /** Idles the main looper until the condition holds (okhttp answers on its own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about 5 seconds. Each round drains main-looper
        // tasks that okhttp's threads may have posted, then sleeps so more can arrive. If the
        // condition is still false afterwards, the next line fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) { idle(); Thread.sleep(10); }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static MainActivity startMain() {
        // setup() drives the activity through create, start and resume. The tests expect the
        // writer tab to be the fragment shown at start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static EssayWriterFragment writer(MainActivity activity) {
        // Throws ClassCastException if the container holds any other fragment.
        return (EssayWriterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void fill(EssayWriterFragment f, String topic, String words) {
        f.topicInput.setText(topic);
        f.keyMessageInput.setText("Bees help city gardens");
        f.wordCountInput.setText(words);
        f.guidelinesInput.setText("Mention rooftops");
        f.toneFormal.check(R.id.formal_tone);
        f.toneSerious.check(R.id.serious_tone);
        f.toneTerse.check(R.id.terse_tone);
        // Position 3 is expected to appear as "College" in both the prompt and the history entry.
        f.academicLevelSpinner.setSelection(3);
        // The essay type is picked by clicking a layout, not a radio button; this click makes the
        // type "Persuasive".
        f.requireView().findViewById(R.id.selected_persuasive_style).performClick();
        f.referenceCheckBox.setChecked(true);
    }

    private static void generate(EssayWriterFragment f) {
        // Only one idle runs, which handles the click on the main thread; a reply from the server
        // still has to be awaited with waitFor.
        f.requireView().findViewById(R.id.generate_button).performClick();
        idle();
    }

    private Intent startedActivity() { return shadowOf(app).peekNextStartedActivity(); }

    @Test
    public void validFormWritesEssayStoresItAndChargesCoins() throws Exception {
        // Starting from 20 coins, the balance checked at the end is 15, so one essay costs 5.
        write("users/" + UID + "/coins", 20L);
        Map<String, Object> template = new HashMap<>();
        // Only these nine keys are written. Any other template part the app reads comes back null
        // and must be left out of the prompt, which the assertFalse below checks.
        String[][] parts = {{"command", "Compose an essay from these notes."}, {"topic", "Topic:"},
                {"thesis", "Key message:"}, {"academicLevel", "Academic level:"}, {"type", "Essay type:"},
                {"tone", "Tone:"}, {"length", "Length in words:"}, {"reference", "Cite sources."},
                {"guideline", "Additional guidelines:"}};
        for (String[] p : parts) template.put(p[0], p[1]);
        write("prompts/essay", template);
        EssayWriterFragment f = writer(startMain());
        // The balance is shown with a leading space.
        assertEquals(" 20", f.coinsText.getText().toString());
        fill(f, "Urban beekeeping", "120");
        generate(f);
        // peekNextStartedActivity leaves the intent queued, so startedActivity() can read it again
        // further down.
        waitFor(() -> startedActivity() != null && ResultActivity.class.getName().equals(startedActivity().getComponent().getClassName()));

        String prompt = server.prompts.get(0);
        // Each expected piece is a template label followed by the form value, for example "Topic:"
        // plus "Urban beekeeping".
        for (String v : new String[]{"Compose an essay from these notes.", "Topic: Urban beekeeping",
                "Key message: Bees help city gardens", "Academic level: College", "Essay type: Persuasive",
                "Tone: Formal, Serious, Terse", "Length in words: 120", "Cite sources.", "Additional guidelines: Mention rooftops"})
            assertTrue(v + " in " + prompt, prompt.contains(v));
        assertFalse("a null template part is left out", prompt.contains("Format references"));

        Intent intent = startedActivity();
        String text = intent.getStringExtra("result");
        assertTrue(text.startsWith("Persuasive essay: Urban beekeeping"));
        // The body is the text between the first blank line, after the title, and the References
        // section. For example, "Persuasive essay: Urban beekeeping\n\nw1 … w120\n\nReferences …"
        // gives 120 words, the count typed into the form.
        String body = text.split("\n\n", 2)[1].split("\n\nReferences")[0];
        assertEquals(120, body.trim().split("\\s+").length);
        // Building ResultActivity from the same intent checks that it shows the text unchanged.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals(text, ((TextView) result.findViewById(R.id.result_textview)).getText().toString());

        Map<?, ?> history = (Map<?, ?>) read("users/" + UID + "/history");
        // The entry sits under a key the test does not know, so the only value in the map is
        // taken.
        assertEquals(1, history.size());
        Map<?, ?> entry = (Map<?, ?>) history.values().iterator().next();
        assertEquals(app.getString(2132017160), entry.get("title"));
        assertEquals(text, entry.get("content"));
        assertEquals("Urban beekeeping", entry.get("essayTopic"));
        assertEquals("Bees help city gardens", entry.get("thesis"));
        assertEquals("College", entry.get("academicLevel"));
        assertEquals("Persuasive", entry.get("type"));
        assertEquals("Formal, Serious, Terse", entry.get("tone"));
        assertEquals(Boolean.TRUE, entry.get("referenceChecked"));
        assertEquals(Boolean.FALSE, entry.get("isBookmarked"));
        assertNotNull(entry.get("time"));
        // The charge shows both in the database and on screen: 20 minus 5 is 15.
        assertEquals(15L, read("users/" + UID + "/coins"));
        assertEquals(" 15", f.coinsText.getText().toString());
    }

    @Test
    public void aReplyAfterLeavingTheWriterIsStillStoredAndCharged() throws Exception {
        write("users/" + UID + "/coins", 20L);
        MainActivity main = startMain();
        fill(writer(main), "Tides", "100");
        // The button is clicked without generate(), so no idle runs between sending the request
        // and switching to the history tab.
        writer(main).requireView().findViewById(R.id.generate_button).performClick();
        main.findViewById(R.id.history).performClick();
        idle(); // the request goes out, then the writer gives way to the history list
        // The reply arrives after the writer has left the screen, yet the entry is still stored
        // and the coins are still charged.
        waitFor(() -> read("users/" + UID + "/history") != null);
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) read("users/" + UID + "/history")).values().iterator().next();
        assertEquals(app.getString(2132017160), entry.get("title"));
        assertEquals(15L, read("users/" + UID + "/coins"));
    }

    @Test
    public void eachMistakeShowsItsToastAndSendsNothing() throws Exception {
        write("users/" + UID + "/coins", 20L);
        EssayWriterFragment f = writer(startMain());
        // Each case holds a topic, a word count and the expected toast: empty topic, empty count,
        // 1501 (over the limit) and the non-numeric "12a".
        String[][] cases = {{"", "100", app.getString(R.string.please_describe_essay_topic)},
                {"Tides", "", app.getString(R.string.please_specify_word_count)},
                {"Tides", "1501", app.getString(R.string.word_count_exceeds_limit)},
                {"Tides", "12a", "Invalid word count format."}};
        // The cases reuse the same form in order, and each fill overwrites the previous values.
        for (String[] c : cases) {
            fill(f, c[0], c[1]);
            generate(f);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // After sign-out, a form that would otherwise pass is refused because no user is signed
        // in.
        FirebaseAuth.getInstance().signOut();
        fill(f, "Tides", "100");
        generate(f);
        assertEquals("User not logged in.", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any request sent by mistake time to reach the server
        // before the prompts list is checked for being empty.
        Thread.sleep(200);
        idle();
        assertTrue(server.prompts.isEmpty());
        assertNull(startedActivity());
    }

    @Test
    public void tooFewCoinsSendsNothing() throws Exception {
        // 3 coins is below the 5 an essay costs in the first test, so generation is refused and
        // the balance stays 3.
        write("users/" + UID + "/coins", 3L);
        EssayWriterFragment f = writer(startMain());
        fill(f, "Tides", "100");
        generate(f);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not enough coins"));
        Thread.sleep(200);
        idle();
        assertTrue(server.prompts.isEmpty());
        assertEquals(3L, read("users/" + UID + "/coins"));
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        // Starting and then stopping a server leaves a port where nothing listens, so the app's
        // request is refused.
        TextGenerationServer gone = new TextGenerationServer();
        gone.start(0);
        int port = gone.port();
        gone.stop();
        setUrl("http://127.0.0.1:" + port + "/v1/chat/completions");
        write("users/" + UID + "/coins", 20L);
        EssayWriterFragment f = writer(startMain());
        fill(f, "Tides", "100");
        generate(f);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed: "));
        // After a failure the form keeps its input, the coins stay at 20 and no history is
        // written.
        assertEquals("Tides", f.topicInput.getText().toString());
        assertEquals(20L, read("users/" + UID + "/coins"));
        assertNull(read("users/" + UID + "/history"));
    }

    @Test
    public void resetRestoreAndSettings() throws Exception {
        MainActivity main = startMain();
        EssayWriterFragment f = writer(main);
        fill(f, "Tides", "1501"); // saved, then rejected: nothing is sent
        generate(f);
        // A second MainActivity reads the same saved preferences, so its writer shows the values
        // saved before the rejection.
        EssayWriterFragment again = writer(startMain());
        assertEquals("Tides", again.topicInput.getText().toString());
        assertEquals("Bees help city gardens", again.keyMessageInput.getText().toString());
        assertEquals("1501", again.wordCountInput.getText().toString());
        assertEquals("Mention rooftops", again.guidelinesInput.getText().toString());
        assertEquals(R.id.formal_tone, again.toneFormal.getCheckedRadioButtonId());
        assertEquals(R.id.terse_tone, again.toneTerse.getCheckedRadioButtonId());
        assertEquals(3, again.academicLevelSpinner.getSelectedItemPosition());
        assertTrue(again.referenceCheckBox.isChecked());
        assertEquals("Persuasive", again.writingStyle());

        again.requireView().findViewById(R.id.reset_button).performClick();
        idle();
        assertEquals("", again.topicInput.getText().toString());
        assertEquals("", again.wordCountInput.getText().toString());
        // Reset puts casual, funny and explanatory in the three tone groups, spinner position 0,
        // no references and the Expository type.
        assertEquals(R.id.casual_tone, again.toneFormal.getCheckedRadioButtonId());
        assertEquals(R.id.funny_tone, again.toneSerious.getCheckedRadioButtonId());
        assertEquals(R.id.explanatory_tone, again.toneTerse.getCheckedRadioButtonId());
        assertEquals(0, again.academicLevelSpinner.getSelectedItemPosition());
        assertFalse(again.referenceCheckBox.isChecked());
        assertEquals("Expository", again.writingStyle());
        assertFalse(((LinearLayout) again.requireView().findViewById(R.id.selected_persuasive_style)).isSelected());
        SharedPreferences prefs = app.getSharedPreferences(EssayWriterFragment.PREFS_NAME, 0);
        // After reset the writer's preference file holds exactly three entries; the formal/casual
        // group stores the casual button id.
        assertEquals(3, prefs.getAll().size());
        assertEquals(R.id.casual_tone, prefs.getInt("tone_formal_casual", 0));

        MainActivity host = (MainActivity) again.requireActivity();
        again.requireView().findViewById(R.id.settings_button).performClick();
        idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        // The settings button replaces the writer with SettingsFragment while the bottom
        // navigation shows the history item as selected.
        assertEquals(R.id.navigation_history, host.bottomNavigationView.getSelectedItemId());
    }
}
