package com.zennetro.bralelio_essay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import dbevents.UserSnapshotListener;

import java.util.Objects;
import java.util.Random;

import listeners.ActionClickListener;
import listeners.DialogConfirmListener;
import listeners.TaskCompleteListener;
import listeners.ViewClickListener;

import referrals.ReferralCodeListener;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final int RC_SIGN_IN = 9001;
    private ActivityResultLauncher googleSignInLauncher;


    /**
     * Initializes the activity, sets the content view, logs analytics events, and initializes Firebase and Google Sign-In.
     * Prepares UI elements and sets up listeners for the privacy policy link and signing in with Google.
     *
     * @param savedInstanceState A Bundle containing the activity's previous state, which is used for restoring previous states in configuration changes; null if there's no previous state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Initialize Firebase components
        FirebaseApp.initializeApp(this);

        // Initialize Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Log screen view event
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SignIn");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "LoginActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new ViewClickListener(this, 0));

        Intent intent = getIntent();
        handleIntent(intent);


        mAuth = FirebaseAuth.getInstance();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        googleSignInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                        handleSignInResult(task);
                    }
                }
        );

        SignInButton googleSignInButton = findViewById(R.id.sign_in_button);
        googleSignInButton.setOnClickListener(new ViewClickListener(this, 1));
    }

    /**
     * Called for intents delivered while the activity is already running.
     * Processes the new intent, which is useful for deep links arriving after the activity has been launched.
     *
     * @param intent The new intent that was delivered to the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Handles the result of the legacy sign-in request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
            Log.d(TAG, "onActivityResult_handleSignInResult");
        }
    }

    /**
     * Processes intents that are used to launch the activity from a deep link. Extracts data from the intent,
     * particularly deep links from play.google.com containing a 'referrer' query parameter. This method logs
     * information about the deep link and saves the referrer UID in shared preferences if available.
     *
     * @param intent The intent that the activity was launched with.
     */
    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            Log.d(TAG, "Deep link data: " + data);
            if ("play.google.com".equals(data.getHost())) {
                String referrerUid = data.getQueryParameter("referrer");
                Log.d(TAG, "Referrer UID: " + referrerUid);
                if (referrerUid != null) {
                    getSharedPreferences("AppPreferences", MODE_PRIVATE)
                            .edit()
                            .putString("referrerUid", referrerUid)
                            .apply();
                }
            }
        }
    }

    /**
     * Responds to the click of the sign-in button for Google authentication.
     * Initiates the Google sign-in process by starting the Google sign-in intent.
     *
     * @param view The view that was clicked, which is the Google sign-in button.
     */
    private void onSignInButtonClick(View view) {
        startGoogleSignIn();
    }

    /**
     * Handles the initiation of the Google sign-in process.
     * This method launches the Google sign-in intent by invoking a launcher previously registered
     * with information specific to Google sign-in.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        googleSignInLauncher.launch(signInIntent);
    }

    /**
     * Processes the result returned by the Google sign-in intent.
     * If the sign-in is successful, it retrieves the Google sign-in account details and proceeds to authenticate with Firebase.
     * If there are errors such as failed sign-in attempts, it logs an error message.
     *
     * @param completedTask The task containing the result of the Google sign-in activity.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            if (acct != null) {
                firebaseAuthWithGoogle(acct.getIdToken());
                Log.d(TAG, "handleSignInResult_acctNotNull");
            }
        } catch (ApiException e) {
            Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Authenticates the user with Firebase using Google credentials obtained from Google sign-in.
     * This method creates a Firebase credential using the Google ID token and signs in the user.
     * When sign-in completes, new users are prompted for a referral code.
     *
     * @param idToken The Google ID token used for Firebase authentication.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new TaskCompleteListener(this, 0));
    }

    /**
     * Handles the completed Firebase sign-in. New users are asked for a referral code,
     * existing users are taken to the main screen.
     *
     * @param task The completed sign-in task.
     */
    private void onFirebaseSignInComplete(Task task) {
        if (task.isSuccessful()) {
            FirebaseUser currentUser = mAuth.getCurrentUser();
            if (currentUser != null) {
                mFirebaseAnalytics.setUserId(currentUser.getUid());
            }
            AdditionalUserInfo additionalUserInfo = ((AuthResult) task.getResult()).getAdditionalUserInfo();
            Objects.requireNonNull(additionalUserInfo);
            if (additionalUserInfo.isNewUser()) {
                promptForReferralCode(currentUser);
                Log.d(TAG, "firebaseAuthWithGoogle_NewUser");
            } else {
                navigateToMainActivity();
                Log.d(TAG, "firebaseAuthWithGoogle_ExistingUser");
            }
        } else {
            Log.w(TAG, "signInWithCredential:failure", task.getException());
            Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prompts the user for a referral code if they are new and signing in for the first time.
     * Displays a dialog asking whether to enter a referral code or skip it.
     *
     * @param user The Firebase user who is new and thus being prompted for a referral code.
     */
    private void promptForReferralCode(FirebaseUser user) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.promptTitle)
                .setMessage(R.string.promptMessage)
                .setPositiveButton(R.string.yes, new ActionClickListener(this, user, 1))
                .setNegativeButton(R.string.skip, new ActionClickListener(this, user, 2))
                .show();
    }

    /**
     * Enters referral code UI and logic
     * Responds to the user's decision to enter a referral code during the new user setup.
     * Displays a dialog for entering a referral code, provides options to submit or cancel.
     *
     * @param user The Firebase user entering a referral code.
     */
    private void enterReferralCode(FirebaseUser user) {
        showReferralCodeDialog(user, false);
    }

    /**
     * Displays a dialog for entering a referral code. If the invalidCode flag is set, a warning message is shown.
     * The dialog allows the user to submit the code or cancel the process.
     *
     * @param user The Firebase user entering the referral code.
     * @param invalidCode Whether the previous referral code was invalid, to handle re-entry logic.
     */
    private void showReferralCodeDialog(FirebaseUser user, boolean invalidCode) {
        final EditText input = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.promptTitle)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogConfirmListener(this, input, user, 2))
                .setNegativeButton(R.string.cancel, new ActionClickListener(this, user, 0));

        if (invalidCode) {
            builder.setMessage("Invalid referral code. Please try again or cancel.");
        }

        builder.show();
    }

    // if invalidCode flag is passed as true, builder dialogue will have the same layout but adds an "Invalid referral code" msg

    /**
     * Submits the entered referral code for verification. If the code is valid,
     * it awards the respective points to both the user and the referrer.
     *
     * @param input The EditText view containing the referral code input by the user.
     * @param user The Firebase user entering the referral code.
     */
    private void submitReferralCode(EditText input, FirebaseUser user) {
        String referralCode = input.getText().toString();
        handleReferralCode(user, referralCode);
    }

    /**
     * Handles the invalid referral code scenario by allowing the user to re-enter the code.
     * This method is triggered when a user enters an invalid referral code.
     *
     * @param user The Firebase user who needs to re-enter the referral code.
     */
    private void promptForReferralCodeAgain(FirebaseUser user) {
        showReferralCodeDialog(user, true); // pass invalidCode flag as true if code is invalid
    }

    /**
     * Cancels the referral code dialog and applies default settings for new users.
     * This handles cases where a user decides not to enter a referral code.
     *
     * @param user The Firebase user who cancels the referral code entry.
     */
    private void cancelReferralCodeDialog(FirebaseUser user) {
        applyDefaultCoins(user);
    }

    /**
     * Manages the verification and processing of a referral code entered by a user.
     * This includes checking the validity of the code against a Firebase database and
     * granting the appropriate rewards or prompting the user to re-enter the code if invalid.
     *
     * @param user The Firebase user entering the referral code.
     * @param referralCode The referral code entered by the user.
     */
    private void handleReferralCode(FirebaseUser user, String referralCode) {
        // Firebase setup for referrals
        DatabaseReference referralRef = FirebaseDatabase.getInstance().getReference("referrals/invitations");
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users").child(user.getUid());

        // An empty code, or one with '/', '.', '#', '$', '[' or ']', names no invitation
        if (!referralCode.matches("[^/.#$\\[\\]]+")) {
            promptForReferralCodeAgain(user);
            return;
        }

        // Check if the referral code is valid
        referralRef.child(referralCode).addListenerForSingleValueEvent(new ReferralCodeListener(
                12, referralCode, this, userRef, user
        ));
    }

    /**
     * Applies default rewards for a new user who skips or cancels the referral code entry.
     *
     * @param user The Firebase user receiving the default coins.
     */
    private void applyDefaultCoins(FirebaseUser user) {
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users").child(user.getUid());
        userRef.addListenerForSingleValueEvent(new UserSnapshotListener(this, userRef, 28, false));
    }

    // reward amount is provided to both entering code user and manager user.
    /**
     * Awards coins to both the new user and the referrer as a reward for entering a valid referral code.
     * This method updates the user's and referrer's coin balances in Firebase.
     *
     * @param uid The UID of the user who entered the referral code.
     * @param referrerUid The UID of the referrer from whom the referral code originates.
     * @param referralCode The referral code entered by the user.
     * @param awardAmount The number of coins awarded to the new user.
     * @param referrerAwardAmount The number of coins awarded to the referrer.
     */
    private void awardReferralPoints(String uid, String referrerUid, String referralCode, int awardAmount, int referrerAwardAmount) {
        // Firebase database references
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        DatabaseReference referralRef = FirebaseDatabase.getInstance().getReference("referrals/invitations");

        // Award points to both the referrer and the user
        rootRef.child("users").child(referrerUid).child("coins").setValue(ServerValue.increment(referrerAwardAmount));
        rootRef.child("users").child(uid).child("coins").setValue(ServerValue.increment(awardAmount));

        // Mark the referral as complete
        referralRef.child(referralCode).child("invited_users").child(uid).setValue(true);

        navigateToMainActivity();
    }

    /**
     * Navigates the user to the main activity of the application after successful sign-in and processing.
     * This method is usually called after completing initial user setup steps like referral code handling.
     */
    private void navigateToMainActivity() {
        // Navigate to the main activity
        Toast.makeText(LoginActivity.this, R.string.signInSuccessful,
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Log.d(TAG, "startActivity activated");
        finish();
    }

    /**
     * Opens the privacy policy webpage when the privacy policy text is clicked.
     *
     * @param view The view that was clicked, which leads to the privacy policy.
     */
    private void openPrivacyPolicy(View view) {
        String url = "https://www.appvendor.example/privacy-and-terms";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Builds an 8-character alias from lowercase letters and underscores.
     */
    private String generateRandomAlias() {
        StringBuilder alias = new StringBuilder();
        Random random = new Random();
        String charset = "abcdefghijklmnopqrstuvwxyz_"; // Define the chars you want to use
        for (int i = 0; i < 8; i++) {
            int randomIndex = random.nextInt(charset.length());
            alias.append(charset.charAt(randomIndex));
        }
        return alias.toString();
    }

    private String getDefaultImageUrl() {
        return "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/default_profile_image%2Fprofile.webp?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    }

    // Entry points used by the listener classes

    public static void handlePrivacyClick(LoginActivity activity, View view) {
        activity.openPrivacyPolicy(view);
    }

    public static void handleEnterReferralChoice(LoginActivity activity, FirebaseUser user, DialogInterface dialog, int which) {
        activity.enterReferralCode(user);
    }

    public static void handleSignInTask(LoginActivity activity, Task task) {
        activity.onFirebaseSignInComplete(task);
    }

    public static void handleReferralSubmit(LoginActivity activity, EditText input, FirebaseUser user, DialogInterface dialog, int which) {
        activity.submitReferralCode(input, user);
    }

    public static void handleSkipReferralChoice(LoginActivity activity, FirebaseUser user, DialogInterface dialog, int which) {
        activity.applyDefaultCoins(user);
    }

    public static void handleReferralCancel(LoginActivity activity, FirebaseUser user, DialogInterface dialog, int which) {
        activity.cancelReferralCodeDialog(user);
    }

    public static void handleSignInClick(LoginActivity activity, View view) {
        activity.onSignInButtonClick(view);
    }

    public static void rewardReferral(LoginActivity activity, String uid, String referrerUid, String referralCode) {
        activity.awardReferralPoints(uid, referrerUid, referralCode, awardAmount, referrerAwardAmount);
    }

    public static String newRandomAlias(LoginActivity activity) {
        return activity.generateRandomAlias();
    }

    public static String defaultImageUrlOf(LoginActivity activity) {
        return activity.getDefaultImageUrl();
    }

    public static void openMainActivity(LoginActivity activity) {
        activity.navigateToMainActivity();
    }

    public static void retryReferralCode(LoginActivity activity, FirebaseUser user) {
        activity.promptForReferralCodeAgain(user);
    }

    // Define the coins given to the referred user and the referrer
    private static final int awardAmount = 30; // Amount of coins given to the referred user
    private static final int referrerAwardAmount = 50; // Amount of coins given to the referrer
}
