/*
 * Shows the signed-in user's saved history as a paged list with native ads mixed in, plus a banner
 * and a native template ad at the top. onCreateView logs a screen view and starts the ads. It then
 * attaches an ActionCallback to the user's history node, ordered by key, and links the
 * RecyclerView to historyItemList through HistoryAdapter and a HistoryScrollListener. Paging
 * copies entries from fullList into historyItemList: loadNextItems shows the spinner and schedules
 * loadNextBatch a second later, which appends the page, adds ad placeholders and refreshes the
 * adapter. The static accessors give those listener classes access to the fragment's private
 * state.
 */
package com.zennetro.bralelio_essay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import ads.NativeAdCache;

import app.bralelio.essay.ActionCallback;
import app.bralelio.essay.NoOpAdListener;
import app.bralelio.essay.TemplateAdListener;

import listeners.HistoryScrollListener;

import model.HistoryEntry;

public class HistoryFragment extends Fragment {

    /**
     * Counts only fullList entries per batch; ad placeholders are added on top, so a batch adds
     * five or six rows.
     */
    private static final int PAGE_SIZE = 5;
    
    private HistoryAdapter historyAdapter;
    /**
     * The rows actually shown, mixing real entries with ad placeholders, so its size runs ahead of
     * loadedCount; the adapter is built over this list and refreshed with notifyDataSetChanged
     * after each change.
     */
    private final List<HistoryEntry> historyItemList = new ArrayList<>();
    private final List<HistoryEntry> fullList = new ArrayList<>(); // Full list, shown page by page

    /**
     * Counts fullList entries copied, not adapter rows, so it is also the next fullList index to
     * copy.
     */
    private int loadedCount = 0; // Track how many items are loaded
    private boolean isLoading = false; // Prevent duplicate loading requests
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Kept, with its listener, so onDestroyView can detach it; both stay null when no user is
     * signed in, and the list then stays empty.
     */
    private Query historyQuery;
    private ActionCallback historyListener;
    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "HistoryList"); // Custom screen name
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HistoryFragment"); // Name of your screen class
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Get the current user ID
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();
        String userID = null;
        if (currentUser != null) {
            userID = currentUser.getUid();
        }

        // Now, fetch history from Firebase using the userID
        if (userID != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference usersRef = database.getReference();
            DatabaseReference userNode = usersRef.child("users");
            DatabaseReference userSpecificNode = userNode.child(userID);
            DatabaseReference historyNode = userSpecificNode.child("history");

            // A value listener gets the whole history snapshot when attached and again on every
            // change under this node.
            historyQuery = historyNode.orderByKey();
            historyListener = new ActionCallback(this, view, 1);
            historyQuery.addValueEventListener(historyListener);
        }

        TemplateView adsTemplate = view.findViewById(R.id.adsTemplate);
        AdLoader adLoader = new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(nativeAd -> {
                    adsTemplate.setStyles(new NativeTemplateStyle());
                    adsTemplate.setNativeAd(nativeAd);
                })
                .withAdListener(new TemplateAdListener(adsTemplate, 0))
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        progressBar = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.historyRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyAdapter = new HistoryAdapter(historyItemList, requireContext());
        recyclerView.setAdapter(historyAdapter);

        recyclerView.addOnScrollListener(new HistoryScrollListener(this, 1));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops further callbacks once the view is gone; the null check covers the case where no
        // user was signed in.
        if (historyQuery != null) historyQuery.removeEventListener(historyListener);
        super.onDestroyView();
    }

    private void loadNextItems() {
        // At the end of fullList, including an empty one, it returns without setting isLoading or
        // showing the spinner.
        if (loadedCount >= fullList.size()) return; // No more items to load

        isLoading = true;
        progressBar.setVisibility(View.VISIBLE); // Show loading indicator

        // The batch runs one second later through a Handler on the calling thread's looper; until
        // then isLoading(f) reports true.
        new Handler().postDelayed(() -> loadNextBatch(), 1000); // Simulate a delay
    }


    private void loadNextBatch() {
        // Clamps the batch end: with 12 entries and loadedCount 10, min(15, 12) = 12, so only two
        // are copied.
        int nextItemCount = Math.min(loadedCount + PAGE_SIZE, fullList.size());
        for (int i = loadedCount; i < nextItemCount; i++) {
            // Every 6th item, insert an ad container
            if ((historyItemList.size() + 1) % 6 == 0) {
                HistoryEntry adWrapperItem = new HistoryEntry();
                adWrapperItem.setAd(true); // Marks the entry as an ad slot
                historyItemList.add(adWrapperItem);
                // A placeholder at row 5 leaves size 6 and key 1, and row 11 gives key 2, so each
                // slot has its own key in the shared cache.
                int adKey = historyItemList.size() / 6;
                // Loads only when the key has nothing cached; the ad is stored later in the
                // callback, so the placeholder exists before its ad does.
                if (!NativeAdCache.nativeAds.containsKey(adKey)) {
                    new AdLoader.Builder(requireContext(), "ca-app-pub-0000000000000000/0000000000")
                            .forNativeAd(ad -> {
                                NativeAdCache.nativeAds.put(adKey, ad); // Cache the ad by its slot index
                            })
                            .withAdListener(new NoOpAdListener())
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build()
                            .loadAd(new AdRequest.Builder().build());
                }
            }

            historyItemList.add(fullList.get(i));
        }
        loadedCount = nextItemCount;
        historyAdapter.notifyDataSetChanged(); // Refresh the RecyclerView
        isLoading = false;
        progressBar.setVisibility(View.GONE); // Hide loading indicator
    }

    // Static accessors for the listeners in other packages (ActionCallback, DelayedAction, HistoryScrollListener, NativeAdListener).
    public static List<HistoryEntry> getFullList(HistoryFragment f) { return f.fullList; }
    public static List<HistoryEntry> getHistoryItemList(HistoryFragment f) { return f.historyItemList; }
    /**
     * Only the counter returns to zero; neither list is cleared, so the next batch copies again
     * from fullList index 0.
     */
    public static void resetLoadedCount(HistoryFragment f) { f.loadedCount = 0; }
    public static RecyclerView getRecyclerView(HistoryFragment f) { return f.recyclerView; }
    public static ProgressBar getProgressBar(HistoryFragment f) { return f.progressBar; }
    public static boolean isLoading(HistoryFragment f) { return f.isLoading; }
    public static void loadNextItems(HistoryFragment f) { f.loadNextItems(); }
    /**
     * Runs a batch immediately, with no delay or spinner; at the end of fullList it adds nothing
     * but still refreshes the adapter.
     */
    public static void loadNextBatch(HistoryFragment f) { f.loadNextBatch(); }

    public static void bindNativeAd(TemplateView template, NativeAd nativeAd) {
        template.setStyles(new NativeTemplateStyle());
        template.setNativeAd(nativeAd);
    }
}
