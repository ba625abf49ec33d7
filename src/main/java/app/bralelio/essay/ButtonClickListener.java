/*
 * Click handler for the settings screen whose kind picks one action on the shared
 * SettingsFragment: sign out, show an interstitial ad, buy one of two point products, share a
 * referral code, open the privacy page, or open the app's store listing.
 */
package app.bralelio.essay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import billing.FlowBuilder;
import listeners.TaskCompleteListener;
import referral.ReferralCheckListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zennetro.bralelio_essay.R;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public ButtonClickListener(final SettingsFragment settingsFragment, final int kind) {
        this.kind = kind;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final SettingsFragment fragment = this.fragment;
                // Without a sign-in client nothing happens; otherwise the completion listener gets
                // the fragment once sign-out finishes.
                if (fragment.signInClient != null) {
                    fragment.signInClient.signOut().addOnCompleteListener(new TaskCompleteListener(fragment, 1));
                }
                return;
            }
            case 1: {
                final SettingsFragment fragment2 = this.fragment;
                // When no ad is loaded, the user is told so and a new load starts, so a later tap
                // can show it.
                if (fragment2.interstitialAd != null) {
                    fragment2.interstitialAd.setFullScreenContentCallback(new DismissAdCallback(fragment2));
                    fragment2.interstitialAd.show(fragment2.requireActivity());
                }
                else {
                    Toast.makeText(fragment2.requireContext(), R.string.interstitial_not_loaded, Toast.LENGTH_SHORT).show();
                    fragment2.loadInterstitialAd();
                }
                return;
            }
            case 2: {
                this.fragment.purchaseProduct("purchase_points_30");
                return;
            }
            case 3: {
                this.fragment.purchaseProduct("purchase_points_100");
                return;
            }
            case 4: {
                final SettingsFragment fragment3 = this.fragment;
                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                final DatabaseReference child = FirebaseDatabase.getInstance().getReference("users").child(uid);
                child.child("referral").addListenerForSingleValueEvent(new ReferralCheckListener(fragment3, child, uid));
                final String uid2 = FirebaseAuth.getInstance().getCurrentUser().getUid();
                // Two reads run in parallel: one checks the user's own referral node, the other
                // finds the first invitation the user created and shares it through the
                // ActionCallback default branch. Both assume a signed-in user.
                FirebaseDatabase.getInstance().getReference("referrals/invitations").orderByChild("created_by").equalTo(uid2).limitToFirst(1).addListenerForSingleValueEvent(new ActionCallback(fragment3, uid2, 2));
                // The toast appears at once, before either read returns.
                Toast.makeText(fragment3.getContext(), R.string.referral_share_toast, Toast.LENGTH_LONG).show();
                return;
            }
            case 5: {
                final SettingsFragment fragment4 = this.fragment;
                // The privacy page opens through launchWithUri with the fragment's context.
                new FlowBuilder(2).build().launchWithUri(fragment4.requireContext(), Uri.parse("https://app-site.example/privacy-and-terms"));
                return;
            }
            default: {
                final SettingsFragment fragment5 = this.fragment;
                try {
                    // Opens the store app's page for this package; when no activity handles that
                    // scheme, the web page is opened instead.
                    fragment5.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + fragment5.requireContext().getPackageName())));
                }
                catch (final ActivityNotFoundException ex) {
                    fragment5.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + fragment5.requireContext().getPackageName())));
                }
                return;
            }
        }
    }
}
