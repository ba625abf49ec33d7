/*
 * Displays one saved essay entry passed in through the intent: its title, time, content, word and
 * character counts, and optional fields that are hidden when blank. Stored English values for
 * academic level and type are mapped to localized strings, and unrecognized values are shown as
 * stored. onCreate also draws edge to edge with a toolbar insets listener, logs a screen view, and
 * loads a banner and a native ad. The back, share and delete controls get listener objects from
 * other packages, which reach this activity through its public view fields.
 */
package com.zennetro.bralelio_essay.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennetro.bralelio_essay.R;

import java.util.Objects;

import detail.DetailClickListener;
import detail.DetailListener;
import detail.EntryClickListener;

import model.HistoryEntry;

public class HistoryItemDetailActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;

    /**
     * Public so the listener objects built with this activity can reach these views; they are
     * assigned in onCreate and are null before it.
     */
    public TextView contentView;
    public LinearLayout backLayout;
    public LinearLayout shareLayout;
    public LinearLayout deleteLayout;
    public Button backButton;
    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window draws behind the system bars from the start;
        // the toolbar receives its insets through DetailListener.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_item_detail);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.all_background));
        final Window window = getWindow();
        final View decorView = getWindow().getDecorView();
        // Light status bar icons off (the compat controller picks the API level's way).
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "HistoryDetail"); // Custom screen name
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HistoryItemDetailActivity"); // Name of your screen class
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new DetailListener(this));

        setSupportActionBar(toolbar);
        // requireNonNull fails at once if no action bar was set; the next two calls reuse the
        // action bar without the check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get the HistoryItem passed from the previous activity
        HistoryEntry historyItem = (HistoryEntry) getIntent().getSerializableExtra("historyItem");

        // Update the UI with the HistoryItem data
        TextView titleView = findViewById(R.id.itemTitle);
        TextView timeView = findViewById(R.id.itemTime);
        contentView = findViewById(R.id.itemContent);
        TextView wordView = findViewById(R.id.word_count_value);
        TextView characterView = findViewById(R.id.character_count_value);
        backLayout = findViewById(R.id.back_layout);
        shareLayout = findViewById(R.id.share_layout);
        deleteLayout = findViewById(R.id.delete_layout);
        backButton = findViewById(R.id.back_button);
        Button reuseButton = findViewById(R.id.reuse_button);

        // historyItem is used here without a null check, so the launching intent must carry a
        // HistoryEntry under "historyItem".
        titleView.setText(historyItem.getTitle());
        timeView.setText(historyItem.getTime());
        contentView.setText(historyItem.getContent());

        TextView essayTopicLabel = findViewById(R.id.essay_topic_label);
        TextView essayTopicValue = findViewById(R.id.essay_topic_value);
        TextView thesisLabel = findViewById(R.id.thesis_label);
        TextView thesisValue = findViewById(R.id.thesis_value);
        TextView academicLevelValue = findViewById(R.id.academic_level_value);
        TextView typeValue = findViewById(R.id.type_value);
        TextView toneValue = findViewById(R.id.tone_value);
        TextView referenceLabel = findViewById(R.id.reference_label);
        TextView referenceValue = findViewById(R.id.reference_value);




        // Blank content needs its own branch, because splitting an empty trimmed string gives one
        // element and would show 1 word instead of 0.
        String searchText = historyItem.getContent();

        // Update UI components based on HistoryItem
        if (searchText == null || searchText.trim().isEmpty()) {
            // No content, show zero counts
            wordView.setText("0");
            characterView.setText("0");
        } else {
            // Count words and characters
            int wordCount = searchText.trim().split("\\s+").length;
            // Characters are counted on the untrimmed text, so whitespace counts: "  two words "
            // gives 2 words but 12 characters.
            int characterCount = searchText.length();

            wordView.setText(String.valueOf(wordCount));
            characterView.setText(String.valueOf(characterCount));
        }

        // Set other fields with visibility control
        setOptionalText(essayTopicValue, essayTopicLabel, historyItem.getEssayTopic());
        setOptionalText(thesisValue, thesisLabel, historyItem.getThesis());


        // Null means no flag was recorded: referenceCheck stays null, and setOptionalText then
        // hides both the reference value and its label.
        Boolean ref = historyItem.getReferenceChecked();
        String referenceCheck = null;

        if (ref != null) {
            referenceCheck = ref ? getString(R.string.yes) : getString(R.string.no);
        }

        setOptionalText(referenceValue, referenceLabel, referenceCheck);



        String academicLevel = historyItem.getAcademicLevel();
        if (academicLevel != null) {
            // Map the stored value to its translated label
            String[] academicLevels = getResources().getStringArray(R.array.academic_levels);
            if (academicLevel.equals("Default")) {
                academicLevel = academicLevels[0];
            } else if (academicLevel.equals("Middle School")) {
                academicLevel = academicLevels[1];
            } else if (academicLevel.equals("High School")) {
                academicLevel = academicLevels[2];
            } else if (academicLevel.equals("College")) {
                academicLevel = academicLevels[3];
            } else if (academicLevel.equals("Graduate")) {
                academicLevel = academicLevels[4];
            }
        }

        // A null label means only the value view is shown or hidden; type and tone below work the
        // same way.
        setOptionalText(academicLevelValue, null, academicLevel);

        // Same mapping pattern using single string resources; an unmatched value passes through
        // unchanged, and a null type hides the view.
        String type = historyItem.getType();
        if (type != null) {
            // Map the stored value to its translated label
            if (type.equals("Default")) {
                type = getString(R.string.default_opt);
            } else if (type.equals("Narrative")) {
                type = getString(R.string.narrative);
            } else if (type.equals("Descriptive")) {
                type = getString(R.string.descriptive);
            } else if (type.equals("Expository")) {
                type = getString(R.string.expository);
            } else if (type.equals("Argumentative")) {
                type = getString(R.string.argumentative);
            } else if (type.equals("Persuasive")) {
                type = getString(R.string.persuasive);
            } else if (type.equals("Compare & Contrast")) {
                type = getString(R.string.compare_contrast);
            } else if (type.equals("Cause & Effect")) {
                type = getString(R.string.cause_effect);
            } else if (type.equals("Analytical")) {
                type = getString(R.string.analytical);
            }
        }

        setOptionalText(typeValue, null, type);

        String tone = historyItem.getTone();
        // Tone is shown as stored, with no mapping.
        setOptionalText(toneValue, null, tone);


        // Reference flag stored in the additional fields
        if (historyItem.getAdditionalFields() != null && historyItem.getAdditionalFields().containsKey("referenceChecked")) {
            // The cast unboxes, so the map value must be a non-null Boolean; this replaces the
            // text set from ref, and setText leaves the view's visibility as it was.
            boolean referenceChecked = (boolean) historyItem.getAdditionalFields().get("referenceChecked");
            referenceValue.setText(referenceChecked ? getString(R.string.yes) : getString(R.string.no));
        } else if (ref == null) {
            // Hides only the value, as the label already is. A flag of its own keeps its yes or no.
            referenceValue.setVisibility(View.GONE);
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this);

        // Start building the ad loader
        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new DetailListener(this))
                .build();
        // The loaded native ad goes to a DetailListener built on this activity, a second instance
        // of the class used for toolbar insets.
        adLoader.loadAd(new AdRequest.Builder().build());

        // One DetailClickListener class serves both back controls and one EntryClickListener class
        // serves share and delete; the trailing int tells them apart, and the entry listeners get
        // historyItem.
        backLayout.setOnClickListener(new DetailClickListener(this, 0));

        shareLayout.setOnClickListener(new EntryClickListener(this, historyItem, 0));

        deleteLayout.setOnClickListener(new EntryClickListener(this, historyItem, 1));

        backButton.setOnClickListener(new DetailClickListener(this, 1));

    }

    /**
     * A null view does nothing; null or whitespace-only text hides the view and its label, and any
     * other text sets it and makes both visible again.
     */
    public static void setOptionalText(TextView view, TextView labelView, String text) {
        if (view == null) return;

        if (text == null || text.trim().isEmpty()) {
            view.setVisibility(View.GONE);
            if (labelView != null) labelView.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            if (labelView != null) labelView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; it closes this screen and reports the
        // event as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
