/*
 * Covers MainActivity under Robolectric with a test user from TestData. It checks which fragment
 * fills the container for each navigation tap or start extra, the hand-off to login when nobody is
 * signed in, the back-press exit dialog, how the timing of the in-app rating prompt follows stored
 * dates, and the app-open ad on returning to the foreground. Most tests start the activity, drain
 * pending work with TestData.idle, then read views, shared preferences or fields.
 * TestData.listeners counts active data listeners, which lets the first test check that listeners
 * are released.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.bralelio.essay.EssayWriterFragment;
import app.bralelio.essay.SettingsFragment;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.UserMessagingPlatform;
import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.MyApplication;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.fragment.HistoryFragment;

import support.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Starts MainActivity with the given intent, which may be null, and lets pending work finish
     * so the first fragment and data reads are in place.
     */
    private static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestData.idle();
        return main;
    }

    /**
     * The fragment currently in the container, or null if there is none.
     */
    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static SharedPreferences prefs(MainActivity main) {
        return main.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void consentIsCheckedAndBottomNavigationShowsEachTab() throws Exception {
        TestData.signIn("ann@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        MainActivity main = controller.get();
        // The listener count after startup is the baseline that leaving the history list must
        // bring it back to.
        int listening = TestData.listeners();
        // Consent must have been gathered during startup for ads to be allowed.
        assertTrue(UserMessagingPlatform.getConsentInformation(main).canRequestAds());
        assertTrue(shown(main) instanceof EssayWriterFragment);
        main.findViewById(R.id.history).performClick();
        TestData.idle();
        assertTrue(shown(main) instanceof HistoryFragment);
        main.findViewById(R.id.navigation_history).performClick();
        TestData.idle();
        assertTrue(shown(main) instanceof SettingsFragment);
        main.findViewById(R.id.generate).performClick();
        TestData.idle();
        assertTrue(shown(main) instanceof EssayWriterFragment);
        assertEquals("the history list lets go of its listener", listening, TestData.listeners());
        // Runs the full teardown so that cleanup tied to stop and destroy takes place.
        controller.pause().stop().destroy();
        assertEquals("so does Main, for the user's record", 0, TestData.listeners());
    }

    @Test
    public void openFragmentExtraStaysOnHistory() {
        TestData.signIn("ann@example.com");
        // The OpenFragment extra opens the history screen at start and also moves the
        // bottom-navigation selection to match.
        MainActivity main = startMain(new Intent().putExtra("OpenFragment", "HistoryFragment"));
        assertTrue(shown(main) instanceof HistoryFragment);
        assertEquals(R.id.history, main.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        // Without TestData.signIn, startup finds no user, so it starts LoginActivity and finishes
        // itself.
        MainActivity main = startMain(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogAndStayDismissesIt() {
        TestData.signIn("ann@example.com");
        MainActivity main = startMain(null);
        // Back goes through the dispatcher, where the activity's callback shows the exit dialog
        // instead of finishing.
        main.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_dialog_title), shadowOf(dialog).getTitle());
        // The negative button only dismisses the dialog, and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void reviewIsAskedSevenDaysAfterInstall() {
        TestData.signIn("ann@example.com");
        // Eight days ago is past the seven-day wait.
        long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        MainActivity first = startMain(null);
        // The stored date is written with commit rather than apply, so it is on disk before the
        // second start reads it.
        prefs(first).edit().putLong("installDate", eightDaysAgo).commit();
        MainActivity main = startMain(null);
        // The second start prompted: lastPromptDate now lies after the install date, while the
        // done flag stays false.
        assertTrue(prefs(main).getLong("lastPromptDate", -1) > eightDaysAgo);
        assertFalse(prefs(main).getBoolean("hasReviewed", false));
    }

    @Test
    public void reviewIsNotAskedEarly() {
        TestData.signIn("ann@example.com");
        long now = System.currentTimeMillis();
        MainActivity first = startMain(null);
        // With install only six days back, no prompt happens, so lastPromptDate keeps its
        // 13-day-old value.
        prefs(first).edit().putLong("installDate", now - TimeUnit.DAYS.toMillis(6))
                .putLong("lastPromptDate", now - TimeUnit.DAYS.toMillis(13)).commit();
        MainActivity main = startMain(null);
        assertEquals(now - TimeUnit.DAYS.toMillis(13), prefs(main).getLong("lastPromptDate", -1));
    }

    @Test
    public void comingBackToTheForegroundShowsTheAppOpenAd() {
        // Registers ProcessLifecycleOwner so the app sees the process move between background and
        // foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        TestData.signIn("ann@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyApplication app = (MyApplication) controller.get().getApplication();
        // A second of looper time lets the first app-open ad load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppOpenAd loaded = app.appOpenAdManager.appOpenAd;
        assertNotNull(loaded);
        // Stopping the only activity puts the process in the background.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Coming back shows the loaded ad. Afterwards the held ad is a different object and none
        // is marked as showing.
        controller.start().resume();
        TestData.idle();
        assertNotSame(loaded, app.appOpenAdManager.appOpenAd);
        assertFalse(app.appOpenAdManager.isShowingAd);
    }
}
