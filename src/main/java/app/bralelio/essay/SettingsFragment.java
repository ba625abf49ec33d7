/*
 * Builds the settings screen and holds the state that its ad, billing and database callbacks write
 * back into. onCreateView logs a screen view, starts banner, native, rewarded and interstitial ad
 * loads, and opens the billing connection. It also reads the signed-in user's coin count once from
 * users/<uid>/coins and wires each button to a listener with a numeric code. RewardedLoadCallback,
 * InterstitialLoadCallback, DismissAdCallback and CoinsTransaction read or set the public fields,
 * so onCreateView must assign the views and userId before any load or coin transaction runs.
 * addCoins changes the stored balance, while acknowledgePurchase and purchaseProduct pass purchase
 * work to the billing connection.
 */
package app.bralelio.essay;

import acknowledge.AcknowledgeHandler;
import billing.BillingConnection;
import billing.BillingConnectionBuilder;
import billing.ProductQuery;
import connection.ServiceConnectedListener;
import options.PurchaseOptions;
import product.ProductSpec;
import purchase.AcknowledgeRequest;
import shared.SharedCallback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zennetro.bralelio_essay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SettingsFragment extends Fragment
{
    /**
     * Built and connected in onCreateView; onDestroy ends the connection only if it exists and
     * reports ready.
     */
    public BillingConnection billingClient;
    public FirebaseAuth auth;
    public RewardedAd rewardedAd;
    /**
     * Set by RewardedLoadCallback: true after a successful load, false after a failed one.
     */
    public boolean rewardedLoaded = false;
    public InterstitialAd interstitialAd;
    /**
     * True while an interstitial request is in flight. InterstitialLoadCallback resets it on both
     * success and failure, and loadInterstitialAd uses it to avoid overlapping requests.
     */
    public boolean interstitialLoading = false;
    public GoogleSignInClient signInClient;
    /**
     * coinsText, progressBar and watchAdButton are assigned in onCreateView and then written to by
     * RewardedLoadCallback and CoinsTransaction, so no load or transaction may start before those
     * assignments.
     */
    public TextView coinsText;
    public ProgressBar progressBar;
    public Button watchAdButton;
    /**
     * Captured in onCreateView. addCoins builds its database path from it, so it needs
     * onCreateView to have run first.
     */
    public String userId;


    public SettingsFragment ()
    {
        // Required empty public constructor
    }

    // Alternate constructor; leaves every field at its default value.
    public SettingsFragment (int unused)
    {
    }

    /**
     * The order of steps matters: coinsText and progressBar are assigned before the coin read, and
     * watchAdButton is assigned before loadRewardedAd, because the callbacks and that method touch
     * those views.
     */
    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R.layout.fragment_settings, container, false);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance (requireActivity ());
        Bundle bundle = new Bundle ();
        bundle.putString (FirebaseAnalytics.Param.SCREEN_NAME, "Settings");
        bundle.putString (FirebaseAnalytics.Param.SCREEN_CLASS, "SettingsFragment");
        mFirebaseAnalytics.logEvent (FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        AdView mAdView = view.findViewById (R.id.adView);
        AdRequest adRequest = new AdRequest.Builder ().build ();
        mAdView.loadAd (adRequest);

        RewardListener
                purchasesUpdatedListener
                = new RewardListener (this);
        PurchaseOptions enableOneTimeProducts = new PurchaseOptions ();

        Context context = requireContext ();

        BillingConnectionBuilder billingClientBuilder = new BillingConnectionBuilder (
                context);
        billingClientBuilder.purchasesListener = purchasesUpdatedListener;
        billingClientBuilder.purchaseOptions = enableOneTimeProducts;
        // The listener and purchase options must be set on the builder before build(), since the
        // connection is built from them.
        billingClient = billingClientBuilder.build ();

        ServiceConnectedListener googlePlayListener = new ServiceConnectedListener (this, 26);
        billingClient.startConnection (
                googlePlayListener);

        coinsText = view.findViewById (R.id.coins_text);
        progressBar = view.findViewById (R.id.progressBar);

        auth = FirebaseAuth.getInstance (); //Initialize Firebase auth
        signInClient = GoogleSignIn.getClient (requireActivity (), GoogleSignInOptions.DEFAULT_SIGN_IN);
        // getCurrentUser returns null when nobody is signed in, so this screen requires a
        // signed-in Firebase user before it opens.
        userId = auth.getCurrentUser ().getUid ();
        DatabaseReference database = FirebaseDatabase.getInstance ().getReference ("users");
        // This is the same users/<uid>/coins path that addCoins updates transactionally.
        DatabaseReference databaseReference = database.child (userId).child ("coins"); // Move to "coins" node

        SharedCallback coinListener = new SharedCallback (this, 24);
        // A single-value listener reads the balance once. After that, the label changes only when
        // CoinsTransaction.onComplete writes the committed total.
        databaseReference.addListenerForSingleValueEvent (coinListener);

        Button signOutButton = view.findViewById (R.id.sign_out_button);
        signOutButton.setOnClickListener (new ButtonClickListener (this, 0));

        Button interstitialAdButton = view.findViewById (R.id.interstitial_ad_button);
        interstitialAdButton.setOnClickListener (new ButtonClickListener (this, 1));

        watchAdButton = view.findViewById (R.id.watch_ad_button); // Watch Ad button
        // Must follow the watchAdButton assignment, because loadRewardedAd hides that button and
        // shows the progress bar until RewardedLoadCallback responds.
        loadRewardedAd ();
        watchAdButton.setOnClickListener (new ActionClickListener (this, mFirebaseAnalytics, 2));

        Button buy30PointsButton = view.findViewById (R.id.buy_30_points_button);
        buy30PointsButton.setOnClickListener (new ButtonClickListener (this, 2));

        Button buy100PointsButton = view.findViewById (R.id.buy_100_points_button);
        buy100PointsButton.setOnClickListener (new ButtonClickListener (this, 3));

        Button shareReferralButton = view.findViewById (R.id.share_referral_button);
        shareReferralButton.setOnClickListener (new ButtonClickListener (this, 4));
        // Requests the first interstitial now so that one can be ready when the interstitial
        // button is pressed.
        loadInterstitialAd ();


        TemplateView template = view.findViewById (R.id.settings_template);
        AdLoader adLoader = new AdLoader.Builder (requireActivity (), "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd (
                        new NativeAdListener (template, 1))
                .withAdListener (
                        new TemplateAdListener (template, 1))
                .withNativeAdOptions (
                        new NativeAdOptions.Builder ()
                                .build ())
                .build ();

        AdRequest adRequest1 = new AdRequest.Builder ()
                .build ();

        adLoader.loadAd (adRequest1);

        LinearLayout privacyLayout = view.findViewById (R.id.privacy_layout);
        privacyLayout.setOnClickListener (new ButtonClickListener (this, 5));

        LinearLayout rateAppLayout = view.findViewById (R.id.rate_app_layout);
        rateAppLayout.setOnClickListener (new ButtonClickListener (this, 6));

        return view;
    }

    /**
     * Shows the progress bar and hides the watch-ad button. RewardedLoadCallback reverses this
     * when the load finishes. A new request starts on every call; nothing checks whether one is
     * already pending.
     */
    public final void loadRewardedAd ()
    {
        progressBar.setVisibility (View.VISIBLE);
        watchAdButton.setVisibility (View.GONE);

        AdRequest adRequest = new AdRequest.Builder ().build ();
        String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";

        RewardedAdLoadCallback rewardedAdCallback = new RewardedLoadCallback (this);

        RewardedAd.load (requireContext (), adUnitId, adRequest, rewardedAdCallback);
    }


    public final void loadInterstitialAd ()
    {
        // Allows at most one interstitial request at a time and none while an ad is already held.
        // For example, a second call made while the first is still loading returns without doing
        // anything.
        if (interstitialAd == null && !interstitialLoading)
        {
            interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder ().build ();
            String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

            InterstitialAdLoadCallback interstitialAdCallback = new InterstitialLoadCallback (this);

            InterstitialAd.load (requireContext (), adUnitId, adRequest, interstitialAdCallback);
        }
    }


    /**
     * Runs a Firebase transaction on users/<userId>/coins that adds the given amount.
     * CoinsTransaction then updates coinsText with the committed total. userId must already be set
     * by onCreateView.
     */
    public final void addCoins (final int amount)
    {
        DatabaseReference coinsRef = FirebaseDatabase.getInstance ()
                .getReference ("users")
                .child (userId)
                .child ("coins");
        coinsRef.runTransaction (
                new CoinsTransaction (this, amount));
    }

    /**
     * Acts only on a purchase that is in the purchased state and not yet acknowledged. Pending
     * purchases and ones already acknowledged fall through with no effect. A null token throws
     * IllegalArgumentException before any billing call is made.
     */
    public final void acknowledgePurchase (Purchase purchase)
    {
        if (purchase.getPurchaseState () == 1)
        { // 1 means purchased
            if (!purchase.isAcknowledged ())
            {
                String token = purchase.getPurchaseToken ();
                if (token == null)
                {
                    throw new IllegalArgumentException ("Purchase token must be set");
                }

                AcknowledgeRequest acknowledgePurchaseParams = new AcknowledgeRequest ();
                acknowledgePurchaseParams.purchaseToken = token;
                billingClient.acknowledge (
                        acknowledgePurchaseParams,
                        new AcknowledgeHandler (this, purchase, 4));
            }
        }

    }

    public final void purchaseProduct (String productId)
    {
        // When billing is not ready, the user sees a toast and no query is sent.
        if (!billingClient.isReady ())
        {
            Toast.makeText (getContext (), "Billing Service not ready", Toast.LENGTH_SHORT).show ();
            return;
        }

        // Builds a single-product query of type "inapp" for the given id. The query is checked,
        // stored on productListBuilder, and then passed to queryProducts together with a new
        // RewardListener.
        SharedCallback productListBuilder = new SharedCallback (10);
        ProductSpec product = new ProductSpec (10);
        product.productId = productId;
        product.productType = "inapp";
        List<ProductQuery> products = Collections.singletonList (new ProductQuery (product));
        if (products == null || products.isEmpty ())
        {
            throw new IllegalArgumentException ("Product list cannot be empty.");
        }

        // Collects the distinct product types, ignoring "play_pass_subs". A mix such as "inapp"
        // and "subs" gives two entries and throws.
        HashSet<Object> productTypes = new HashSet<> ();
        for (ProductQuery query : products)
        {
            if (!"play_pass_subs".equals (query.productType))
            {
                productTypes.add (query.productType);
            }
        }
        if (productTypes.size () > 1)
        {
            throw new IllegalArgumentException ("All products should be of the same product type.");
        }

        // Stores a copy of the query list on productListBuilder before that builder is wrapped for
        // queryProducts.
        if ((productListBuilder.productList = new ArrayList<> (products)) == null)
        {
            throw new IllegalArgumentException ("Product list must be set to a non empty list.");
        }

        ServiceConnectedListener productDetailsParams = new ServiceConnectedListener (productListBuilder);

        billingClient.queryProducts (productDetailsParams, new RewardListener (this));
    }


    @Override
    public final void onDestroy ()
    {
        super.onDestroy ();
        // billingClient is still null if onCreateView never ran. The connection is ended only
        // while it reports ready.
        if (billingClient != null && billingClient.isReady ())
        {
            billingClient.endConnection ();
        }
    }
}
