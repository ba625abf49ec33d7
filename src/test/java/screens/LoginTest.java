/*
 * Drives LoginActivity through Robolectric on top of the app's test data layer. A Google sign-in
 * is simulated by feeding the started sign-in intent back as its own result, and the dialogs that
 * follow are answered button by button. The tests check where each path ends, what a new user's
 * record holds with and without a referral code, the failure toast, the privacy link, and how a
 * referrer in a deep link is stored. JUnit creates a fresh instance per test, so each test gets
 * its own activity.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;

import support.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /** Taps the sign-in button and answers the Google sign-in screen with its own account. */
    private String signInWithGoogle() {
        activity.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        // TestData.idle runs pending work, so the signed-in user exists before getCurrentUser is
        // called.
        TestData.idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Taps a button of the newest dialog, lets pending work run, and returns whichever dialog is
     * newest afterwards, which may be a new one opened by the tap.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        TestData.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Login is done when MainActivity is the next started screen and the login activity is
     * finishing.
     */
    private void assertMainOpened() {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void existingUserGoesToMain() {
        // Creating the user and then signing out leaves an existing record, so the next sign-in is
        // for a returning user and goes straight to main with no dialogs.
        TestData.signIn("user@example.com");
        FirebaseAuth.getInstance().signOut();
        signInWithGoogle();
        assertEquals(activity.getString(R.string.signInSuccessful), ShadowToast.getTextOfLatestToast());
        assertMainOpened();
    }

    @Test
    public void validReferralCodeRewardsBothUsers() {
        // Seeds an invitation under code ABC123 whose creator is another uid.
        TestData.write("referrals/invitations/ABC123/created_by", "uid_alice");
        String uid = signInWithGoogle();
        // The first positive answer leads to a dialog whose view is the code field.
        click(DialogInterface.BUTTON_POSITIVE);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("ABC123");
        click(DialogInterface.BUTTON_POSITIVE);
        // A valid code gives the new user 30 coins, 10 more than a skipped code gives, and credits
        // the code's creator 50. The invitation also records this uid as invited.
        assertEquals(30L, TestData.read("users/" + uid + "/coins"));
        assertEquals(50L, TestData.read("users/uid_alice/coins"));
        assertEquals(true, TestData.read("referrals/invitations/ABC123/invited_users/" + uid));
        assertMainOpened();
    }

    @Test
    public void unknownReferralCodeAsksAgain() {
        TestData.write("referrals/invitations/ABC123/created_by", "uid_alice");
        signInWithGoogle();
        click(DialogInterface.BUTTON_POSITIVE);
        for (String code : new String[] {"NOPE", "", "ABC.123"}) { // empty and '.' can't name a code
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(code);
            click(DialogInterface.BUTTON_POSITIVE);
            // Each bad code brings back the entry with the same error message instead of ending
            // the flow.
            assertEquals("Invalid referral code. Please try again or cancel.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Cancelling from the error dialog still finishes login into MainActivity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertMainOpened();
    }

    @Test
    public void skippingTheCodeGivesDefaults() {
        String uid = signInWithGoogle();
        click(DialogInterface.BUTTON_NEGATIVE);
        Map<?, ?> user = (Map<?, ?>) TestData.read("users/" + uid);
        // A skipped code yields an eight-character alias of lowercase letters and underscores, an
        // https profile image and 20 coins.
        assertTrue(((String) user.get("alias")).matches("[a-z_]{8}"));
        assertTrue(user.get("profileImage").toString().startsWith("https://"));
        assertEquals(20L, user.get("coins"));
        assertMainOpened();
    }

    @Test
    public void failedFirebaseSignInShowsTheFailureToast() {
        // handleSignInTask is static and takes the activity, so a failed Task can be passed in
        // without going through the sign-in screen.
        LoginActivity.handleSignInTask(activity, Tasks.forException(new Exception("denied")));
        assertEquals(activity.getString(0x7f14007f), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyLinkAndReferrerDeepLink() {
        // The privacy view opens an ACTION_VIEW intent on the policy page.
        activity.findViewById(R.id.privacy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.appvendor.example/privacy-and-terms", view.getDataString());

        // A second LoginActivity, launched from a store link, saves the referrer query parameter
        // under referrerUid. The preference file belongs to the app, so the first activity reads
        // the same value.
        Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=x&referrer=uid_bob"))).setup();
        assertEquals("uid_bob", activity.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getString("referrerUid", null));
    }
}
