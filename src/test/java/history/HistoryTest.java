/*
 * Robolectric tests of the history list and detail screens. Each test writes entries under the
 * signed-in user's history path through FirebaseDatabase. It then opens MainActivity on its
 * history fragment, or HistoryItemDetailActivity with one entry. The main looper is driven by
 * hand: idle() delivers snapshots and ad loads, and idleFor(1100) passes the paging delay.
 * Assertions read views, adapter counts, view types, started intents, toasts and values read back
 * with TestData.read.
 */
package history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.database.FirebaseDatabase;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import model.HistoryEntry;

import support.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 (history list) and 9 (history detail), on entries seeded into the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The uid segment has to be the one the signed-in user gets, since the screens read that
     * user's history.
     */
    private static final String HISTORY = "users/uid_bob_example_com/history/";
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs before each test, so every screen opened finds a signed-in user.
     */
    @Before
    public void signIn() {
        TestData.signIn("bob@example.com");
    }

    private static void idle() { TestData.idle(); }
    /**
     * Advances the main looper's simulated clock by ms and runs each task that falls due. The 1100
     * ms waits below rely on this to get past the page-load delay.
     */
    private static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static Map<String, Object> entry(String title, String content) {
        // Map.of is immutable, so it is copied into a HashMap that tapOpensTheDetailWithAllFields
        // can extend with putAll.
        return new HashMap<>(Map.of("title", title, "time", "2024-05-01 10:00", "content", content));
    }

    private static void seed(String key, Map<String, Object> value) {
        // Writes the whole value at HISTORY plus the key, replacing anything seeded there before.
        FirebaseDatabase.getInstance().getReference(HISTORY + key).setValue(value);
    }

    private MainActivity openHistory() {
        // The OpenFragment extra selects the history fragment when MainActivity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("OpenFragment", "HistoryFragment")).setup().get();
        idle(); // the history snapshot arrives
        return main;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Works only for a bound row, because findViewHolderForAdapterPosition returns null for
        // off-screen positions. Use row() first when the row may be off screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls the row into view and returns it. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The short idle lets the layout pass after scrolling run before the holder is looked up.
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static HistoryItemDetailActivity detail(Intent intent) {
        HistoryItemDetailActivity a = Robolectric.buildActivity(HistoryItemDetailActivity.class, intent).setup().get();
        idle(); // its native ad arrives
        return a;
    }

    private static HistoryItemDetailActivity detail(HistoryEntry e) {
        // HistoryEntry is Serializable, so putExtra stores it under the historyItem key for the
        // screen to read back.
        return detail(new Intent(ApplicationProvider.getApplicationContext(), HistoryItemDetailActivity.class).putExtra("historyItem", e));
    }

    private static String text(HistoryItemDetailActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private static int vis(HistoryItemDetailActivity a, int id) { return a.findViewById(id).getVisibility(); }

    /**
     * The expected row counts after each page: 5, then 5 + 1 ad + 5 = 11, then 11 + 1 ad + 2 = 14.
     */
    @Test
    public void listShowsEssaysNewestFirstFivePerPageWithAdRows() {
        // Zero padding keeps the keys sorting k01 to k12 as text, so newest first means k12 down
        // to k01.
        for (int i = 1; i <= 12; i++) seed(String.format("k%02d", i), entry("Essay", "Text " + i));
        seed("k13", entry("Other", "not an essay"));
        MainActivity main = openHistory();
        RecyclerView list = main.findViewById(R.id.historyRecyclerView);
        View progress = main.findViewById(R.id.progressBar);
        // Right after the snapshot, the progress bar shows and the adapter is empty until the
        // delay passes.
        assertEquals(View.VISIBLE, progress.getVisibility()); // first page is loading
        assertEquals(0, list.getAdapter().getItemCount());

        idleFor(1100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Essay", rowText(list, 0, R.id.mView_titleTextView));
        for (int size : new int[] {11, 14}) { // 5 more entries after an ad row; then the last 2 after another
            // Scrolling far past the end shows the last row, which makes HistoryScrollListener
            // load the next page.
            list.scrollBy(0, 100_000); // to the end of the list
            idleFor(50);
            assertEquals(View.VISIBLE, progress.getVisibility());
            idleFor(1100);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(size, list.getAdapter().getItemCount());
        }
        int entry = 12;
        list.getAdapter().notifyDataSetChanged(); // rebinds the ad rows now that their ads are cached
        for (int pos = 0; pos < 14; pos++) {
            // Ad rows sit at positions 5 and 11, right after the first and second pages of five
            // entries. View type 1 marks them and type 0 marks entries.
            boolean ad = pos == 5 || pos == 11;
            assertEquals("row " + pos, ad ? 1 : 0, list.getAdapter().getItemViewType(pos));
            View row = row(list, pos);
            if (ad) assertNotNull(((TemplateView) row.findViewById(R.id.my_template)).getNativeAd());
            if (ad) continue;
            // The content counts down from Text 12, which checks newest-first order across all
            // three pages.
            assertEquals("Text " + entry--, rowText(list, pos, R.id.mView_contentTextView));
        }
        assertEquals(0, entry); // all twelve essays, the "Other" entry left out
    }

    @Test
    public void noEntriesShowsTheEmptyView() {
        seed("k01", entry("Other", "not an essay"));
        MainActivity main = openHistory();
        idleFor(1100);
        // A history holding only a non-essay entry counts as empty: the empty view shows and the
        // list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.history_empty_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.historyRecyclerView).getVisibility());
    }

    @Test
    public void bookmarkTapWritesAndRedrawsTheRowOfAnyLongList() {
        for (int i = 1; i <= 4; i++) seed("k0" + i, entry("Essay", "Text " + i));
        MainActivity main = openHistory();
        idleFor(1100);
        RecyclerView list = main.findViewById(R.id.historyRecyclerView);
        View row = row(list, 2); // newest first: k02
        assertEquals(View.GONE, row.findViewById(R.id.bookmarkYesBtn).getVisibility());
        // Tapping the outline button sets isBookmarked on the entry's own node.
        row.findViewById(R.id.bookmarkNotBtn).performClick();
        idleFor(1100); // the write, then the list reloads from the new snapshot
        assertEquals(Boolean.TRUE, TestData.read(HISTORY + "k02/isBookmarked"));
        // The reload keeps all four entries, so bookmarking changes neither count nor order.
        assertEquals(4, list.getAdapter().getItemCount());
        row = row(list, 2);
        // After the reload, the row shows only the filled button, because the two buttons are
        // never visible together.
        assertEquals(View.GONE, row.findViewById(R.id.bookmarkNotBtn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bookmarkYesBtn).getVisibility());

        // Tapping the filled button writes false rather than removing the key.
        row.findViewById(R.id.bookmarkYesBtn).performClick();
        idleFor(1100);
        assertEquals(Boolean.FALSE, TestData.read(HISTORY + "k02/isBookmarked"));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.bookmarkNotBtn).getVisibility());
    }

    @Test
    public void tapOpensTheDetailWithAllFields() {
        // The padded content gives the expected counts: three words and 16 characters. That is 2
        // leading spaces + "one" 3 + space 1 + "two" 3 + newline 1 + "three" 5 + trailing space 1,
        // so spaces and the newline are counted.
        Map<String, Object> m = entry("Essay", "  one two\nthree ");
        m.putAll(Map.of("essayTopic", "Tides", "thesis", "The moon moves the sea", "academicLevel", "Graduate",
                "type", "Cause & Effect", "tone", "Formal", "referenceChecked", true));
        seed("k01", m);
        MainActivity main = openHistory();
        idleFor(1100);
        RecyclerView list = main.findViewById(R.id.historyRecyclerView);
        assertEquals("Tides", rowText(list, 0, R.id.mView_titleTextView)); // the topic titles the row
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is only recorded, so detail(next) builds the screen from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryItemDetailActivity.class.getName(), next.getComponent().getClassName());

        HistoryItemDetailActivity a = detail(next);
        // Stored values are mapped for display. Graduate becomes entry 4 of academic_levels, Cause
        // & Effect becomes the cause_effect string, and true becomes the yes string. Tone is shown
        // unchanged.
        String[] shown = {"Essay", "2024-05-01 10:00", "  one two\nthree ", "3", "16", "Tides", "The moon moves the sea",
                a.getResources().getStringArray(R.array.academic_levels)[4], a.getString(R.string.cause_effect), "Formal", a.getString(R.string.yes)};
        int[] ids = {R.id.itemTitle, R.id.itemTime, R.id.itemContent, R.id.word_count_value, R.id.character_count_value, R.id.essay_topic_value,
                R.id.thesis_value, R.id.academic_level_value, R.id.type_value, R.id.tone_value, R.id.reference_value};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(a, ids[i]));
        for (int id : new int[] {R.id.essay_topic_label, R.id.thesis_label, R.id.reference_label}) assertEquals(View.VISIBLE, vis(a, id));
        // The detail's native ad slot must hold an ad once the idle() in detail() has run.
        assertNotNull(((TemplateView) a.findViewById(R.id.detail_template)).getNativeAd());
    }

    @Test
    public void detailHidesUnsetOptionalFieldsAndSaysNo() {
        // A bare entry, in which every optional string and referenceChecked are null rather than
        // empty or false.
        HistoryEntry e = new HistoryEntry();
        e.setTitle("Essay");
        e.setContent("");
        HistoryItemDetailActivity a = detail(e);
        // Empty content gives a word count of 0.
        assertEquals("0", text(a, R.id.word_count_value));
        for (int id : new int[] {R.id.essay_topic_label, R.id.essay_topic_value, R.id.thesis_label, R.id.thesis_value,
                R.id.academic_level_value, R.id.type_value, R.id.tone_value, R.id.reference_label, R.id.reference_value}) {
            // Unset optional fields are GONE. Topic, thesis and reference hide both label and
            // value, while level, type and tone have only their value checked.
            assertEquals(View.GONE, vis(a, id));
        }
        e.setReferenceChecked(false);
        e.setAdditionalFields(Map.of("referenceChecked", false));
        e.setType("Haiku"); // not a known type: shown as stored
        a = detail(e);
        // With referenceChecked false, the answer is the no string and the label shows, unlike the
        // null case above.
        assertEquals(a.getString(R.string.no), text(a, R.id.reference_value));
        assertEquals(View.VISIBLE, vis(a, R.id.reference_label));
        assertEquals("Haiku", text(a, R.id.type_value));
        e.setReferenceChecked(true);
        e.setAdditionalFields(null); // the flag alone still shows its answer
        // Each detail() call builds a fresh activity from a new intent, so the changed entry is
        // read again.
        a = detail(e);
        assertEquals(a.getString(R.string.yes), text(a, R.id.reference_value));
        assertEquals(View.VISIBLE, vis(a, R.id.reference_value));
    }

    private static HistoryEntry seeded() {
        // The returned entry's key must match this seeded node, so that deleting from the detail
        // screen removes k07.
        seed("k07", entry("Essay", "Shared text"));
        HistoryEntry e = new HistoryEntry();
        e.setKey("k07");
        e.setContent("Shared text");
        return e;
    }

    @Test
    public void shareSendsTheContent() {
        HistoryItemDetailActivity a = detail(seeded());
        a.findViewById(R.id.share_layout).performClick();
        // Sharing goes through a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Shared text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksRemovesToastsAndCloses() {
        HistoryItemDetailActivity a = detail(seeded());
        a.findViewById(R.id.delete_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Negative button first: the dialog closes, the node stays, and the screen remains open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNotNull(TestData.read(HISTORY + "k07"));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(TestData.read(HISTORY + "k07"));
        // Lower-casing makes the check ignore the toast's capitalization.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("deleted"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backFinishes() {
        // Each of the three back routes gets a fresh activity, because the first press already
        // finishes the one it acts on.
        for (int id : new int[] {R.id.back_layout, R.id.back_button, android.R.id.home}) {
            HistoryItemDetailActivity a = detail(seeded());
            if (id == android.R.id.home) assertTrue(shadowOf(a).clickMenuItem(id)); // the toolbar's Up arrow
            else a.findViewById(id).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
