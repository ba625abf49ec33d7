package com.zennetro.bralelio_essay;

import B1.i;

import F0.g_2;

import M1.e_2;

import N1.c_2;
import N1.j_2;
import N1.q_2;

import R.b_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import g.k_2;

import listeners.SplashNavigationRunnable;

/**
 * Entry screen: checks for an app update, then opens MainActivity when a user is signed in,
 * otherwise LoginActivity.
 */
public class SplashActivity extends k_2 {
    public FirebaseAuth auth;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * navigateNext does nothing while this is false.
     */
    public boolean canNavigate = false;
    public e_2 updateManager;
    /**
     * onActivityResult reacts only to this code, so the update flow must be started with the same
     * value.
     */
    private final int APP_UPDATE_REQ_CODE = 123;
    public static final int defaultValue = 0;

    /**
     * finishAffinity clears this task first, so Back from the next screen leaves the app instead
     * of returning here.
     */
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

    /**
     * Two runnables of different variants, at 2500 ms and 3000 ms.
     */
    public final void scheduleNavigation() {
        handler.postDelayed(new SplashNavigationRunnable(this, defaultValue), 2500);
        handler.postDelayed(new SplashNavigationRunnable(this, (defaultValue + 1)), 3000);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Navigation is scheduled whether the update succeeded or not; a failure only shows a
        // toast.
        if (requestCode == APP_UPDATE_REQ_CODE) {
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
            getSupportActionBar().f();
        }

        // Init Firebase Authentication
        auth = FirebaseAuth.getInstance();

        // Init App Update
        i component;
        // The shared component is created once under the class lock. The application context is
        // preferred, with the activity as fallback when it is null.
        synchronized (M1.b_2.class) {
            if (M1.b_2.a == null) {
                Context applicationContext = getApplicationContext();
                g_2 contextHolder = new g_2(applicationContext == null ? this : applicationContext, false);
                M1.b_2.a = new i(contextHolder);
            }
            component = M1.b_2.a;
        }
        updateManager = (e_2) ((c_2) component.b).zza();

        // Request the update info for this package
        String packageName = updateManager.b.getPackageName();
        j_2 logger = M1.i.e;
        M1.i updateService = updateManager.a;
        q_2 serviceConnection = updateService.a;
        Task task;
        // Without a service connection the task fails at once with InstallException(-9), so the
        // failure listener still runs and startup continues. Level 6 is Log.ERROR.
        if (serviceConnection == null) {
            Object[] args = {-9};
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", j_2.c(logger.a, "onError(%d)", args));
            }
            task = Tasks.forException(new InstallException(-9));
        } else {
            logger.a("requestUpdateInfo(%s)", packageName);
            TaskCompletionSource source = new TaskCompletionSource<>();
            M1.g_2 request = new M1.g_2(updateService, source, packageName, source);
            M1.g_2 serviceRequest = new M1.g_2(serviceConnection, source, source, request);
            // The request runs on the connection's handler; its result arrives through source.
            serviceConnection.a().post(serviceRequest);
            task = source.getTask();
        }
        task.addOnSuccessListener(new b_2(this, 5))
                .addOnFailureListener(new com.google.firebase.appcheck.internal.b_2(this, 2));
    }
}
