/*
 * Tests SettingsFragment inside MainActivity. Each test starts from a signed-in user holding 42
 * coins with the settings screen open, taps views by id, and checks the stored balance, toasts,
 * started intents and fragment fields. Balances are read back through TestData at the user's coins
 * path, so each figure is 42 plus whatever the tap credited. BillingConnection.ownedPurchases is
 * static and shared between tests, so the test that fills it empties it again in finally.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import app.bralelio.essay.SettingsFragment;

import billing.BillingConnection;

import com.android.billingclient.api.Purchase;

import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;

import java.util.List;

import support.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private String uid;
    private MainActivity main;
    private SettingsFragment settings;

    /**
     * Runs before each test, and once more by hand in the purchases test. It signs in, writes a
     * balance of 42, starts MainActivity and taps navigation_history, which puts SettingsFragment
     * in the container.
     */
    @Before
    public void openSettings() {
        uid = TestData.signIn("ann@example.com");
        TestData.write("users/" + uid + "/coins", 42);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_history).performClick();
        TestData.idle();
        settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Clicks a view in the settings layout and lets the work it starts finish.
     */
    private void tap(int id) {
        settings.requireView().findViewById(id).performClick();
        TestData.idle();
    }

    /**
     * The balance as the settings screen shows it.
     */
    private String coinsShown() {
        return ((TextView) settings.requireView().findViewById(0x7f0b00b0)).getText().toString();
    }

    @Test
    public void showsTheBalance() {
        assertEquals("42", coinsShown());
    }

    @Test
    public void interstitialAdAddsOneCoin() {
        // One tap credits a single coin: 42 becomes 43 in storage and on screen.
        tap(0x7f0b02c7);
        assertEquals(43L, TestData.read("users/" + uid + "/coins"));
        assertEquals("43", coinsShown());

        // With no ad loaded, the tap shows a toast at once. The click skips idling so the toast is
        // checked before any further work runs.
        settings.interstitialAd = null;
        settings.requireView().findViewById(0x7f0b02c7).performClick();
        assertEquals(main.getString(0x7f140015), ShadowToast.getTextOfLatestToast());
        // Idling then lets the fragment load a new interstitial.
        TestData.idle();
        assertTrue(settings.interstitialAd != null);
    }

    @Test
    public void rewardedAdAddsFiveCoinsAndWaitsWhileLoading() {
        // The rewarded ad credits five coins: 42 + 5 = 47.
        tap(0x7f0b02c8);
        assertEquals(47L, TestData.read("users/" + uid + "/coins"));

        // When the video is not loaded yet, the tap shows the progress bar and a buffering toast.
        settings.rewardedLoaded = false;
        settings.requireView().findViewById(0x7f0b02c8).performClick();
        assertEquals(View.VISIBLE, settings.progressBar.getVisibility());
        assertEquals(main.getString(R.string.loading_video_buffering), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasesStayUnpaid() {
        // The purchase flow ends as if the user cancelled: the toast reports it, and neither
        // purchase tap changes the balance.
        tap(0x7f0b0098);
        assertEquals("Purchase cancelled by user.", ShadowToast.getTextOfLatestToast());
        tap(0x7f0b0097);
        assertEquals(42L, TestData.read("users/" + uid + "/coins"));

        // Once the billing client is disconnected, a purchase tap reports the service as not
        // ready.
        settings.billingClient.endConnection();
        tap(0x7f0b0098);
        assertEquals("Billing Service not ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earlierPurchasesAreCreditedOrConsumedWhenSettingsOpens() throws Exception {
        // Two owned purchases: one not yet acknowledged, worth 30 points, and one already
        // acknowledged, worth 100.
        Purchase unacknowledged = new Purchase("{\"productId\":\"purchase_points_30\",\"purchaseState\":0,\"purchaseToken\":\"t30\",\"acknowledged\":false}", "");
        Purchase acknowledged = new Purchase("{\"productId\":\"purchase_points_100\",\"purchaseState\":0,\"purchaseToken\":\"t100\",\"acknowledged\":true}", "");
        BillingConnection.ownedPurchases.addAll(List.of(unacknowledged, acknowledged));
        try {
            // Reopening settings after seeding the purchases processes them on a second
            // MainActivity.
            openSettings();
            assertEquals(72L, TestData.read("users/" + uid + "/coins")); // +30 as the unacknowledged purchase is acknowledged; nothing for the consumed one
            // Only the unacknowledged purchase stays owned; the acknowledged one was consumed.
            assertEquals(List.of(unacknowledged), BillingConnection.ownedPurchases);
        } finally {
            // Clearing in finally keeps the static list from carrying into other tests even when
            // an assertion fails.
            BillingConnection.ownedPurchases.clear();
        }
    }

    @Test
    public void referralCodeIsSharedOnceItExists() {
        // With no code yet, the first tap shows a toast and creates a code. The code is saved on
        // the user, and an invitation naming the user as creator is written.
        tap(0x7f0b0209);
        assertEquals("Referral code not available. Please try again later.", ShadowToast.getTextOfLatestToast());
        String code = (String) TestData.read("users/" + uid + "/referral");
        assertEquals(uid, TestData.read("referrals/invitations/" + code + "/created_by"));
        // The second tap shares through a chooser whose wrapped intent's text holds a string
        // resource, a space and the code.
        tap(0x7f0b0209);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(0x7f140167) + " " + code));
    }

    @Test
    public void signOutReturnsToLogin() {
        tap(0x7f0b008f);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so the back stack is cleared and login starts in a
        // new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Signing out also clears the Firebase current user.
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void privacyAndRateLinks() {
        tap(0x7f0b01f7);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals("https://app-site.example/privacy-and-terms", privacy.getDataString());
        assertTrue(privacy.getExtras().containsKey("android.support.customtabs.extra.SESSION")); // a custom tab
        tap(0x7f0b01fd);
        // Without activity checks, the rate tap starts the market: link.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // checkActivities makes startActivity throw when no activity resolves the intent, so the
        // market: link now fails.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store URL resolves, to a fake browser, so the rate tap falls back to it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(0x7f0b01fd);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
