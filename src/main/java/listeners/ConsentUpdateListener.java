/*
 * Serves a main activity in two roles. After consent information refreshes, it shows the consent
 * form only while ads can't yet be requested. When a bottom navigation item is tapped, it swaps
 * the matching fragment into the container. Both paths act on the activity given at construction.
 */
package listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.bralelio.essay.EssayWriterFragment;
import app.bralelio.essay.SettingsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.fragment.HistoryFragment;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity mainActivity
    ) {
        this.activity = mainActivity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        MainActivity mainActivity = this.activity;
        ConsentFormListener consentFormListener = new ConsentFormListener();
        // The canRequestAds check skips the form call entirely once consent already allows ads.
        if (!UserMessagingPlatform.getConsentInformation(mainActivity).canRequestAds()){
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(mainActivity, consentFormListener);
        }
    }

    /**
     * Shows the fragment of the tapped bottom navigation item in the activity's container.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.generate) {
            fragment = new EssayWriterFragment();
        } else if (id == R.id.history) {
            fragment = new HistoryFragment();
        } else if (id == R.id.navigation_history) {
            fragment = new SettingsFragment();
        } else {
            // Returning false for an unknown id tells the navigation view not to show that item as
            // selected.
            return false;
        }
        // replace removes whatever fragment is in the container, so one tab fragment is shown at a
        // time.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        return true;
    }
}
