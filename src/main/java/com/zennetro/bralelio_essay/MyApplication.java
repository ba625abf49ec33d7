/*
 * Tracks which activity is on screen and whether the app is in the background, and asks the
 * app-open ad manager to show an ad whenever the whole process returns to the foreground.
 * Per-activity lifecycle callbacks update the shared isInBackground and currentActivity fields,
 * and the process-level onStart passes currentActivity to the ad manager.
 */
package com.zennetro.bralelio_essay;

import ads.AppOpenAdManager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import callbacks.IndexedCallback;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;

import listeners.AdInitListener;

public class MyApplication extends Application implements
        Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Starts true, is cleared by onActivityStarted and set again by onActivityStopped;
     * MainActivity.onResume also reads and clears it.
     */
    public boolean isInBackground = true;
    public Activity currentActivity;

    public AppOpenAdManager appOpenAdManager;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        //Initialize Google Mobile ads sdk
        MobileAds.initialize(this, new AdInitListener());
        // The process-level onStart below fires once when the first activity becomes visible, not
        // for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // APPOPEN
        appOpenAdManager = new AppOpenAdManager(getApplicationContext());

        // Enable Firebase persistence
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {
        isInBackground = false;
        // An activity started while an ad is showing is not recorded, so currentActivity keeps the
        // previous screen.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {}

    @Override
    public final void onActivityStopped(Activity activity) {
        // Set whenever any activity stops, even if another activity of the app starts right after.
        isInBackground = true;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {}

    @Override
    public final void onStart(LifecycleOwner owner) {
        if (appOpenAdManager != null) {
            appOpenAdManager.showAdIfAvailable(currentActivity,
                    new IndexedCallback(20));
        }
    }
}
