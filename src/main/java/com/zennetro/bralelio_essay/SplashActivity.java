/*
 * Shows a splash screen, logs a screen view, and asks the Play app update service for this
 * package's update info before routing the user on. Navigation goes through scheduleNavigation,
 * which posts two SplashNavigationRunnable callbacks on the main-thread handler at 2.5 and 3
 * seconds, and through navigateNext, which does nothing until canNavigate is true. Once allowed,
 * navigateNext opens MainActivity for a signed-in Firebase user or LoginActivity otherwise,
 * clearing the task's existing activities first. Within this class, only onActivityResult calls
 * scheduleNavigation, after the update flow with request code 123 returns.
 */
package com.zennetro.bralelio_essay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import listeners.SplashNavigationRunnable;
import listeners.TaskFailureListener;
import listeners.TaskSuccessListener;

public class SplashActivity extends AppCompatActivity {
    public FirebaseAuth auth;
    /**
     * Bound to the main looper so posted navigation runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts false, so navigateNext ignores calls until something sets it.
     */
    public boolean canNavigate = false;
    public AppUpdateManager updateManager;
    /**
     * Only results carrying this code are handled in onActivityResult.
     */
    private final int APP_UPDATE_REQ_CODE = 123;
    public static final int defaultValue = 0;

    public final void navigateNext() {
        if (!canNavigate) return;

        if(auth.getCurrentUser() != null) {
            finishAffinity();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            finishAffinity();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

        finish();
    }

    public final void scheduleNavigation() {
        handler.postDelayed(new SplashNavigationRunnable(this, defaultValue), 2500);
        handler.postDelayed(new SplashNavigationRunnable(this, (defaultValue + 1)), 3000);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_UPDATE_REQ_CODE) {
            // Any non-OK result, including the user cancelling, shows the toast, but navigation is
            // still scheduled, so startup continues either way.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(
                        this,
                        "App Update failed, please try again on the next app launch.",
                        Toast.LENGTH_SHORT
                ).show();
            }
            scheduleNavigation();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Init Firebase Analytics
        FirebaseAnalytics SplashActivityAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle SplashActivityBundle = new Bundle();
        SplashActivityBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Splash");
        SplashActivityBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SplashActivity");
        SplashActivityAnalytics.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                SplashActivityBundle
        );

        // Hide the ActionBar / Title
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Init Firebase Authentication
        auth = FirebaseAuth.getInstance();

        // Init App Update
        updateManager = AppUpdateManagerFactory.create(this);

        // Request the update info for this package. Without a Play Store the task fails, so the
        // failure listener still runs and startup continues.
        Task task = updateManager.getAppUpdateInfo();
        task.addOnSuccessListener(new TaskSuccessListener(this, 5))
                .addOnFailureListener(new TaskFailureListener(this, 2));
    }
}
