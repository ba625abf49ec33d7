/*
 * Robolectric tests of ResultActivity, started with a "result" extra for a signed-in user who
 * holds 10 coins. Leaving by Up, by back or by the create-next button goes through a dialog or a
 * rewarded ad, and a watched ad adds one coin, which the tests read back from the database.
 * Leaving by Up or by back ends by starting MainActivity with an extra asking it to open
 * HistoryFragment and finishing the result screen.
 */
package writer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.ResultActivity;

import java.time.Duration;

import static support.TestData.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    /**
     * Built from the uid signIn returns for the email used in setUp.
     */
    private static final String COINS = "users/uid_ann_example_com/coins";
    private final Application app = ApplicationProvider.getApplicationContext();
    private ResultActivity activity;

    @Before
    public void setUp() {
        signIn("ann@example.com");
        write(COINS, 10L);
        Intent intent = new Intent(app, ResultActivity.class).putExtra("result", "An essay about tides.");
        activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle(); // the ads load
    }

    private static long coins() {
        // The cast relies on coins being stored as a Long, as the 10L written in setUp is.
        return (Long) read(COINS);
    }

    private AlertDialog pressUp() {
        // clickMenuItem returns false if the activity does not handle the Up item, which fails the
        // test.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertMainOnHistory() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HistoryFragment", next.getStringExtra("OpenFragment"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheText() {
        assertEquals("An essay about tides.", ((TextView) activity.findViewById(R.id.result_textview)).getText().toString());
    }

    @Test
    public void upThenNoGoesToHistory() {
        // Declining still leads to history, and the balance stays 10.
        pressUp().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertMainOnHistory();
        assertEquals(10L, coins());
    }

    @Test
    public void upThenYesShowsTheAdCreditsAndGoesToHistory() {
        // Accepting shows the rewarded ad, whose reward raises 10 to 11.
        pressUp().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertMainOnHistory();
        assertEquals(11L, coins());
    }

    @Test
    public void backAndNoAnswerIn3sRunsRewardedAdRunnable() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog has about 3 seconds to be answered. At 2.9 s nothing has happened yet; 0.2 s
        // more, 3.1 s in all, passes that limit, so the rewarded-ad runnable credits a coin and
        // the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        assertEquals(11L, coins());
    }

    @Test
    public void createNextShowsTheAdAndCredits() {
        // Create next shows the ad, credits one coin and starts MainActivity, with no history
        // extra checked.
        activity.findViewById(R.id.createNextContentBtn).performClick();
        idle();
        assertEquals(11L, coins());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
