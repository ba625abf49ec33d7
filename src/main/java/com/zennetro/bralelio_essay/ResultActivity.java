/*
 * Shows a generated result passed in through the launching Intent's "result" extra, with a banner
 * ad, a native ad and a rewarded interstitial ad, and logs a screen view to Firebase Analytics.
 * onCreate wires everything up and must run before updateCoins, because that method writes under
 * the userId it stores. Back presses go to an ExitDialogBackCallback, and the toolbar's home
 * button opens showExitDialog, which also posts a fallback runnable after three seconds. The
 * next-content button reads the rewardedAd field and shows the ad only once that field is
 * non-null.
 */
package com.zennetro.bralelio_essay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Objects;

import listeners.AdRewardListener;
import listeners.CoinsTransactionHandler;
import listeners.DialogConfirmListener;
import listeners.ExitDialogBackCallback;
import listeners.ResultAdLoadCallback;
import listeners.RewardedAdRunnable;

public class ResultActivity extends AppCompatActivity {
    public FirebaseAnalytics ResultActivityAnalytics;
    public String userId;
    public RewardedInterstitialAd rewardedAd;
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window lays content out behind the system bars from
        // the start; any spacing for those bars has to come from the insets listener attached to
        // the toolbar below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new ExitDialogBackCallback(this, 2));

        // Init Firebase Analytics
        ResultActivityAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle ResultActivityBundle = new Bundle();
        ResultActivityBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Result");
        ResultActivityBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ResultActivity");
        ResultActivityAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, ResultActivityBundle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The same AdRewardListener class is also used for the native ad and for showing the
        // rewarded ad, and each use passes a different integer: 0 here, 3 and 2 below.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new AdRewardListener(this, defaultValue));
        setSupportActionBar(toolbar);
        // requireNonNull checks the action bar that setSupportActionBar has just installed; the
        // two calls after it rely on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get the UID
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Init ad view banner for Result Screen
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Load the result
        TextView resultTextView = findViewById(R.id.result_textview);
        // If the extra is absent, getStringExtra returns null and the view shows no text.
        resultTextView.setText(getIntent().getStringExtra("result"));

        // Init Ad SDK
        MobileAds.initialize(this);

        // Init native advanced ad
        AdLoader nativeAdLoader = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd(new AdRewardListener(this, (defaultValue + 3)))
                .build();

        // Uses a fresh request of its own, while the banner's adRequest is reused for the rewarded
        // interstitial load below.
        nativeAdLoader.loadAd(new AdRequest.Builder().build());

        // Init rewarded interstitial ad
        RewardedInterstitialAd.load(
                this,
                "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID",
                adRequest,
                new ResultAdLoadCallback(this)
        );

        Button createNextContentBtn = findViewById(R.id.createNextContentBtn);
        createNextContentBtn.setOnClickListener(v -> {
            // Taps while rewardedAd is still null do nothing.
            if (rewardedAd != null) {
                rewardedAd.show(this, new AdRewardListener(this, (defaultValue + 2)));
            }
        });
    }

    /**
     * Asks MainActivity to open the history fragment, then finishes so the result screen is not
     * left on the back stack.
     */
    public final void navigateToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("OpenFragment", "HistoryFragment");
        startActivity(intent);
        finish();
    }

    /**
     * Depends on userId from onCreate; the transaction on users/<uid>/coins lets
     * CoinsTransactionHandler work from the current stored value, and Firebase reruns it if
     * another write lands first.
     */
    public final void updateCoins(int coinsToAdd) {
        DatabaseReference userCoinsRef = FirebaseDatabase
                .getInstance()
                .getReference("users")
                .child(userId)
                .child("coins");

        userCoinsRef.runTransaction(new CoinsTransactionHandler(coinsToAdd));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow asks for confirmation instead of navigating straight back.
            showExitDialog();
            return true; // Event handled
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showExitDialog() {
        // Bound to the calling thread's looper; both dialog buttons receive this handler and the
        // same runnable that the three-second timeout posts.
        Handler handler = new Handler();
        Runnable handleOnBackPressed = new RewardedAdRunnable(this, defaultValue);

        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_dialog_title)
                .setMessage(R.string.exit_dialog_message)
                .setPositiveButton(
                        R.string.exit_dialog_positive,
                        new DialogConfirmListener(this, handler, handleOnBackPressed, defaultValue)
                )
                .setNegativeButton(
                        R.string.exit_dialog_negative,
                        new DialogConfirmListener(this, handler, handleOnBackPressed, (defaultValue + 1))
                )
                .create()
                .show();

        // Set a handler at 3 seconds as the default behavior if the user does not respond.
        handler.postDelayed(handleOnBackPressed, 3000);
    }
}
