package com.zennetro.bralelio_essay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import billing.BillingConnection;
import billing.BillingConnectionBuilder;

import options.PurchaseOptions;

import callbacks.IndexedCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.zennetro.bralelio_essay.fragment.HistoryFragment;

import dbevents.UserSnapshotListener;

import app.bralelio.essay.EssayWriterFragment;

import java.util.Calendar;
import java.util.Date;

import listeners.BillingStateListener;
import listeners.ConsentUpdateListener;
import listeners.ExitDialogBackCallback;
import listeners.ReviewFlowListener;

/**
 * Handles user interactions and interface setup.
 */
public class MainActivity extends AppCompatActivity {

    public BottomNavigationView bottomNavigationView;
    public static final int DEFAULT_TAB = 0;
    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;
    public BillingConnection billingClient;
    public ReviewManager reviewManager;
    public SharedPreferences preferences;
    private UserSnapshotListener userListener;


    /**
     * Initializes the activity, sets up UI components, and configures listeners and initial data setups.
     * This method performs the initial setup when the activity is starting. It handles window configurations,
     * layout inflation, consent and review setup, bottom navigation setup, Firebase authentication setup, and more.
     *
     * @param savedInstanceState Bundle containing the activity's previous instance data for recovery from a previous state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set the color of the status bar using ContextCompat
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.my_white));

        Window window = this.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        View rootView = findViewById(R.id.root_view);

        ViewCompat.setOnApplyWindowInsetsListener(rootView, new IndexedCallback(16));

        // Request consent information update
        ConsentRequestParameters params = new ConsentRequestParameters();

        UserMessagingPlatform.getConsentInformation(this).requestConsentInfoUpdate(this, params,
                new ConsentUpdateListener(this), new IndexedCallback(17));

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Initialize the googleSignInClient field
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        bottomNavigationView = findViewById(R.id.bottom_navigation);

        // Set up the insets listener on the bottom navigation view
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigationView, new IndexedCallback(18));

        Intent intent = getIntent();
        if (intent != null && "HistoryFragment".equals(intent.getStringExtra("OpenFragment"))) {
            String targetTab = intent.getStringExtra("TargetTab");
            Fragment HistoryFragment = new HistoryFragment();
            if (targetTab != null) {
                Bundle args = new Bundle();
                args.putString("TargetTab", targetTab);
                HistoryFragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, HistoryFragment).commit();
            bottomNavigationView.setSelectedItemId(R.id.history);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EssayWriterFragment()).commit();
            bottomNavigationView.setSelectedItemId(R.id.generate);
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(new ConsentUpdateListener(this));

        PurchaseOptions debugSettings = new PurchaseOptions();

        BillingConnectionBuilder ba1 =
                new BillingConnectionBuilder(this);
        ba1.purchasesListener = new IndexedCallback(19);
        ba1.purchaseOptions = debugSettings;
        billingClient = ba1.build();

        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingStateListener(18));
        }



        //Initialize Play Store (Review Api)
        reviewManager = ReviewManagerFactory.create(getApplicationContext() != null ? getApplicationContext() : this);
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        long installDate = preferences.getLong("installDate", -1);
        long lastPromptDate = preferences.getLong("lastPromptDate", -1);
        boolean hasReviewed = preferences.getBoolean("hasReviewed", false);


        if (installDate == -1) {
            installDate = new Date().getTime();
            preferences.edit().putLong("installDate", installDate).apply();
        }

        if (!hasReviewed) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(installDate);
            calendar.add(Calendar.DAY_OF_YEAR, 7); // Show after 7 days

            boolean dueAfterInstall = lastPromptDate == -1 && new Date().after(calendar.getTime());
            boolean dueAfterLastPrompt = false;
            if (!dueAfterInstall && lastPromptDate != -1) {
                Calendar lastPromptCalendar = Calendar.getInstance();
                lastPromptCalendar.setTimeInMillis(lastPromptDate);
                lastPromptCalendar.add(Calendar.DAY_OF_YEAR, 14); // Show again 14 days after the last prompt
                dueAfterLastPrompt = new Date().after(lastPromptCalendar.getTime());
            }

            if (dueAfterInstall || dueAfterLastPrompt) {
                // Request the in-app review flow
                // Without a Play Store the request fails; ReviewFlowListener logs the failure.
                Task task = reviewManager.requestReviewFlow();
                task.addOnCompleteListener(new ReviewFlowListener(this, 1));

                preferences.edit().putLong("lastPromptDate", new Date().getTime()).apply();
            }
        }

        // Firebase Database initialization and listener for user data
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser != null) {
            Query userRef = FirebaseDatabase.getInstance().getReference("users").child(currentUser.getUid());
            userListener = new UserSnapshotListener(this, userRef, 29, false);
            userRef.addValueEventListener(userListener);
        }

        // Select the default tab only if not restoring from a state, and not when History was asked for
        if (savedInstanceState == null && !"HistoryFragment".equals(intent.getStringExtra("OpenFragment"))) {
            bottomNavigationView.setSelectedItemId(R.id.generate);
        }

        getOnBackPressedDispatcher().addCallback(this, new ExitDialogBackCallback(this, 1));
    }

    @Override
    public final void onDestroy() {
        if (userListener != null) userListener.userRef.removeEventListener(userListener);
        super.onDestroy();
    }

    /**
     * Called when the user returns to the activity.
     * If the app was in the background, it shows the essay writer screen again.
     */
    @Override
    public final void onResume() {
        super.onResume();

        Log.d(this.getClass().getName(), "onResume");

        MyApplication myApplication = (MyApplication) getApplication();
        if (myApplication.isInBackground) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EssayWriterFragment()).commit();
            bottomNavigationView.setSelectedItemId(R.id.generate);
            myApplication.isInBackground = false;
        }
    }

    /**
     * Checks the user's sign-in status and directs them to the login activity if they are not signed in.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Check if the user is signed in (non-null) and update UI accordingly
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            MyApplication myApplication = (MyApplication) getApplication();

            String currentUserId = currentUser.getUid();
        }
    }
}
