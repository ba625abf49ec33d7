/*
 * Glue callback for several screens and services, where the constructor-supplied kind picks what
 * the Firebase listener methods and toString do, and extra and target carry whatever objects the
 * chosen behaviour casts them to. One path takes an OkHttp response and hands its text and a
 * database reference to the main thread; the Firebase listener path either rebuilds a history list
 * or shares a referral code. The Room-style migrate path walks registered migration steps between
 * schema versions, validates the result and stamps the master table, or drops and recreates the
 * WorkManager tables when no path exists. Other methods load a ConstraintLayout constraint set
 * from XML, pad a CardView, or start an activity from a stored intent.
 */
package app.bralelio.essay;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.impl.WorkDatabase_Impl;

import async.ResultTask;
import callbacks.DbCallback;
import check.ValidationResult;
import common.ValueHolder;
import constraint.ConstraintEntry;
import constraint.ConstraintTable;
import constraint.CustomAttributeParser;
import migration.MigrationStep;
import model.HistoryEntry;
import room.BaseDatabase;
import room.DbConfig;
import schema.SchemaDelegate;
import solver.Variable;
import sqlite.SqlDatabase;
import tasks.DelayedAction;
import util.DeferredTask;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.fragment.HistoryFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ActionCallback implements Callback, ValueEventListener {
    // Selects which of the merged behaviours this instance performs.
    public final int kind;
    /**
     * Role depends on the caller: the intent to launch, the database config, the database
     * reference for a response, the root view for the history screen, the user id in a referral
     * lookup, or the Variable printed by toString.
     */
    public Object extra;
    /**
     * Role depends on the caller: the start-options bundle, the schema delegate, the SparseArray
     * receiving constraint tables, the CardView, or the HistoryFragment or SettingsFragment a
     * listener updates.
     */
    public Object target;

    /**
     * Defaults to kind 7, which every switch here sends to its default branch.
     */
    public ActionCallback() {
        this.kind = 7;
    }

    public ActionCallback(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ActionCallback(final Object extra, final Object target, final int kind) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
    }

    public ActionCallback(final Fragment target, final Object extra, final int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * In-memory and blank paths have no file, so they are skipped; a failed delete is only logged
     * and never rethrown.
     */
    public static void deleteDatabaseFile(final String s) {
        if (s.equalsIgnoreCase(":memory:") || s.trim().length() == 0) {
            return;
        }
        Log.w("SupportSQLite", "deleting the database file: " + s);
        try {
            SQLiteDatabase.deleteDatabase(new File(s));
        } catch (final Exception ex) {
            Log.w("SupportSQLite", "delete failed: ", ex);
        }
    }

    private final void handleError(final DatabaseError databaseError) {
    }

    /**
     * Needs extra to hold the Intent and target the options Bundle; the given Uri is written into
     * that same intent before launch.
     */
    public void launchWithUri(final Context context, final Uri data) {
        final Intent intent = (Intent) this.extra;
        intent.setData(data);
        ContextCompat.startActivity(context, intent, (Bundle) this.target);
    }

    /**
     * OkHttp reports failures off the main thread, so the error is handed to the main looper. The
     * fragment in target may have left its activity by then.
     */
    @Override
    public void onFailure(final Call call, final IOException ex) {
        new Handler(Looper.getMainLooper()).post(new DeferredTask(this, ex, 10));
    }

    /**
     * ResponseBody.string() reads the whole body and can be read only once, so each branch calls
     * it exactly once. A success posts the text, with the DatabaseReference from extra, to the
     * main looper; any other status only logs the body.
     */
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        final boolean successful = response.isSuccessful();
        final ResponseBody body = response.body();
        if (successful) {
            final String text = body.string();
            new Handler(Looper.getMainLooper()).post(new ResultTask(this, text, (DatabaseReference) this.extra, 2));
        } else {
            Log.d("API_ERROR", body.string());
        }
    }

    /**
     * Needs extra as the DbConfig and target as the SchemaDelegate. With a config and a full
     * migration path, it clears FTS sync triggers, runs each step in order, validates and writes
     * the master table; otherwise it falls through to the destructive branch below.
     */
    public void migrate(final SqlDatabase db, final int from, final int to) {
        final DbConfig config = (DbConfig) this.extra;
        final SchemaDelegate delegate = (SchemaDelegate) this.target;
        int index = 0;
        if (config != null) {
            final ValueHolder container = (ValueHolder) config.migrations;
            // getClass() throws NullPointerException when the migrations holder is null, so a
            // missing holder fails here instead of inside the lookup.
            container.getClass();
            List<MigrationStep> path;
            findPath:
            {
                if (from != to) {
                    final boolean upgrade = to > from;
                    final ArrayList<MigrationStep> steps = new ArrayList<>();
                    int current = from;
                    // Walk from version to version, always taking the furthest reachable step.
                    while (upgrade ? current < to : current > to) {
                        // The holder maps each start version to a TreeMap of reachable end
                        // versions and their steps; a start version with no entry ends the search.
                        final TreeMap<Integer, MigrationStep> targets = (TreeMap<Integer, MigrationStep>) ((HashMap<?, ?>) container.value).get(current);
                        if (targets != null) {
                            boolean found = false;
                            // Upgrades scan end versions from high to low and downgrades from low
                            // to high, so the first match is the longest jump that does not pass
                            // the target. Example: from 1 to 4 with steps 1→2, 1→3 and 3→4 gives
                            // 1→3 then 3→4.
                            for (final Integer key : upgrade ? targets.descendingKeySet() : targets.keySet()) {
                                final int version = key;
                                if (upgrade ? version <= to && version > current : version >= to && version < current) {
                                    steps.add(targets.get(key));
                                    found = true;
                                    current = version;
                                    break;
                                }
                            }
                            if (found) {
                                continue;
                            }
                        }
                        // No step leaves the current version, so the path is null and the
                        // destructive fallback runs.
                        path = null;
                        break findPath;
                    }
                    path = steps;
                } else {
                    // Equal versions need no steps, but the triggers are still cleared and the
                    // schema validated.
                    path = Collections.emptyList();
                }
            }
            if (path != null) {
                // All trigger names are read and the cursor closed before any DROP runs, so
                // sqlite_master is not changed while it is being iterated.
                final ArrayList<String> triggers = new ArrayList<>();
                final Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        triggers.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (final String trigger : triggers) {
                    if (trigger.startsWith("room_fts_content_sync_")) {
                        db.execSql("DROP TRIGGER IF EXISTS " + trigger);
                    }
                }
                for (final MigrationStep step : path) {
                    step.migrate(db);
                }
                // A step list that leaves the schema unlike the expected one stops here with the
                // validator's message instead of stamping the master table.
                final ValidationResult result = SchemaDelegate.validate(db);
                if (!result.valid) {
                    throw new IllegalStateException("Migration didn't properly handle: " + result.message);
                }
                this.createMasterTable(db);
                return;
            }
        }
        final DbConfig fallbackConfig = (DbConfig) this.extra;
        // Throws when there is no config, or when requireMigration is set, except that a downgrade
        // with allowDowngradeReset is let through. Example: from 5 to 3 with allowDowngradeReset
        // true drops the tables even if migrations are required.
        if (fallbackConfig == null || (from > to && fallbackConfig.allowDowngradeReset ? false : fallbackConfig.requireMigration)) {
            throw new IllegalStateException("A migration from " + from + " to " + to + " was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        // The destructive path removes every WorkManager table, so all stored work data is lost
        // before the tables are created again.
        db.execSql("DROP TABLE IF EXISTS `Dependency`");
        db.execSql("DROP TABLE IF EXISTS `WorkSpec`");
        db.execSql("DROP TABLE IF EXISTS `WorkTag`");
        db.execSql("DROP TABLE IF EXISTS `SystemIdInfo`");
        db.execSql("DROP TABLE IF EXISTS `WorkName`");
        db.execSql("DROP TABLE IF EXISTS `WorkProgress`");
        db.execSql("DROP TABLE IF EXISTS `Preference`");
        final BaseDatabase database = (WorkDatabase_Impl) delegate.database;
        final List callbacks = database.callbacks;
        if (callbacks != null) {
            for (final int size = callbacks.size(); index < size; ++index) {
                ((DbCallback) database.callbacks.get(index)).getClass();
            }
        }
        // Recreates the tables empty; this branch does not call createMasterTable itself.
        SchemaDelegate.createTables(db);
    }

    /**
     * Only the first attribute named id is used: its value becomes the key, and the parser is then
     * consumed to the end of the constraint set. The resulting table is stored in the SparseArray
     * held in target, and the loop then stops.
     */
    public void loadConstraintSet(final Context context, final XmlResourceParser parser) {
        final ConstraintTable table = new ConstraintTable();
        final int attributeCount = parser.getAttributeCount();
        int index = 0;
        while (index < attributeCount) {
            final String attributeName = parser.getAttributeName(index);
            final String attributeValue = parser.getAttributeValue(index);
            if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
                index++;
                continue;
            }
            // A value containing '/' is looked up by the name after it. getIdentifier
            // returns 0, not -1, for an unknown name, so the numeric parse below runs only for
            // values without '/'. That parse reads everything after the first character, and
            // non-digits there throw NumberFormatException.
            int identifier = attributeValue.contains("/") ? context.getResources().getIdentifier(attributeValue.substring(attributeValue.indexOf('/') + 1), "id", context.getPackageName()) : -1;
            if (identifier == -1) {
                if (attributeValue.length() > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                // Parsing starts from the parser's current event, so the caller decides where the
                // set begins.
                int eventType = parser.getEventType();
                ConstraintEntry entry = null;
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType != XmlPullParser.START_DOCUMENT) {
                        // The default of 3 stays for Barrier, which has no case of its own and so
                        // becomes a helper entry with helperType 1.
                        int section = 3;
                        if (eventType != XmlPullParser.START_TAG) {
                            if (eventType == XmlPullParser.END_TAG) {
                                // End tag: a finished constraint is stored, the set's end stops parsing.
                                int closing;
                                switch (parser.getName().toLowerCase(Locale.ROOT)) {
                                    case "guideline":
                                        closing = 3;
                                        break;
                                    case "constraint":
                                        closing = 1;
                                        break;
                                    case "constraintoverride":
                                        closing = 2;
                                        break;
                                    case "constraintset":
                                        closing = 0;
                                        break;
                                    default:
                                        closing = -1;
                                        break;
                                }
                                // This break leaves the event loop, so nothing after the set's end
                                // tag is read.
                                if (closing == 0) {
                                    break;
                                }
                                // End tags are lowercased but start tags are matched exactly, so a
                                // closing tag written in other case still stores the entry under
                                // its viewId.
                                if (closing == 1 || closing == 2 || closing == 3) {
                                    table.constraints.put(entry.viewId, entry);
                                    entry = null;
                                }
                            }
                        } else {
                            // Start tag: map the element name to the section it fills.
                            switch (parser.getName()) {
                                case "Layout":
                                    section = 6;
                                    break;
                                case "Motion":
                                    section = 7;
                                    break;
                                case "ConstraintOverride":
                                    section = 1;
                                    break;
                                case "PropertySet":
                                    section = 4;
                                    break;
                                case "Transform":
                                    section = 5;
                                    break;
                                case "Guideline":
                                    section = 2;
                                    break;
                                case "CustomMethod":
                                    section = 9;
                                    break;
                                case "Barrier":
                                    break;
                                case "CustomAttribute":
                                    section = 8;
                                    break;
                                case "Constraint":
                                    section = 0;
                                    break;
                                default:
                                    section = -1;
                                    break;
                            }
                            // Sections 0 to 3 start a new entry (an override entry for section 1);
                            // sections 4 to 9 fill the entry already open.
                            switch (section) {
                                case 0:
                                    entry = ConstraintTable.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                    break;
                                case 1:
                                    entry = ConstraintTable.fromAttributes(context, Xml.asAttributeSet(parser), true);
                                    break;
                                case 2:
                                    entry = ConstraintTable.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                    entry.layout.isGuideline = true;
                                    break;
                                case 3:
                                    entry = ConstraintTable.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                    entry.layout.helperType = 1;
                                    break;
                                case 4:
                                    // Child tags that appear outside any Constraint have no entry
                                    // to fill, so they fail with the parser's line number.
                                    if (entry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    entry.propertySet.load(context, Xml.asAttributeSet(parser));
                                    break;
                                case 5:
                                    if (entry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    entry.transform.load(context, Xml.asAttributeSet(parser));
                                    break;
                                case 6:
                                    if (entry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    entry.layout.load(context, Xml.asAttributeSet(parser));
                                    break;
                                case 7:
                                    if (entry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    entry.motion.load(context, Xml.asAttributeSet(parser));
                                    break;
                                case 8:
                                case 9:
                                    if (entry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    // CustomAttribute and CustomMethod share one parser that adds
                                    // to the entry's custom attribute map.
                                    CustomAttributeParser.parse(context, parser, entry.customAttributes);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        parser.getName();
                    }
                }
            }
            catch (final XmlPullParserException ex) {
                Log.e("ConstraintSet", "Error parsing XML resource", ex);
            }
            catch (final IOException ex2) {
                Log.e("ConstraintSet", "Error parsing XML resource", ex2);
            }
            ((SparseArray) this.target).put(identifier, table);
            break;
        }
    }

    /**
     * Records the shadow insets, then sets the card's real padding to inset plus content padding.
     * Example: left 4 with content padding 8 gives a left padding of 12.
     */
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        final CardView card = (CardView) this.target;
        card.shadowBounds.set(left, top, right, bottom);
        final Rect contentPadding = card.contentPadding;
        CardView.setSuperPadding(card, left + contentPadding.left, top + contentPadding.top, right + contentPadding.right, bottom + contentPadding.bottom);
    }

    /**
     * The row holds the schema identity hash; INSERT OR REPLACE with the fixed id 42 keeps it a
     * single row that each run overwrites.
     */
    public void createMasterTable(final SqlDatabase db) {
        db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        // Kind 1 ignores cancellation. Every other kind expects a SettingsFragment in target.
        switch (this.kind) {
            case 1: {
                break;
            }
            default: {
                Log.e("SettingsFragment", "Error fetching referral code: " + databaseError.getMessage());
                Toast.makeText(((SettingsFragment) this.target).getContext(), "Error fetching referral code", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Kind 1 rebuilds a HistoryFragment's list from the snapshot; any other kind treats the
     * snapshot as the result of a referral-code query and shares the code.
     */
    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        switch (this.kind) {
            case 1: {
                final HistoryFragment historyFragment = (HistoryFragment) this.target;
                // A fragment that is no longer added has no views to update, so the snapshot is
                // dropped.
                if (historyFragment.isAdded()) {
                    HistoryFragment.getFullList(historyFragment).clear();
                    final Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                    while (iterator.hasNext()) {
                        final DataSnapshot childSnapshot = iterator.next();
                        final HistoryEntry historyEntry = childSnapshot.getValue(HistoryEntry.class);
                        if (historyEntry != null) {
                            historyEntry.setKey(childSnapshot.getKey());
                            historyEntry.setAdditionalFields((Map<String, Object>) childSnapshot.getValue());
                            // Only entries whose title equals the history title string are kept;
                            // unparseable children are skipped.
                            if (historyFragment.getString(R.string.essay_history_title).equals(historyEntry.getTitle())) {
                                HistoryFragment.getFullList(historyFragment).add(historyEntry);
                            }
                        }
                    }
                    // Reversing puts the last snapshot child first.
                    Collections.reverse(HistoryFragment.getFullList(historyFragment));
                    // The visible page is cleared and the loaded count reset so the delayed action
                    // can page in from the start of the new full list.
                    HistoryFragment.getHistoryItemList(historyFragment).clear();
                    HistoryFragment.getRecyclerView(historyFragment).getAdapter().notifyDataSetChanged();
                    HistoryFragment.resetLoadedCount(historyFragment);
                    if (!HistoryFragment.getFullList(historyFragment).isEmpty()) {
                        HistoryFragment.getRecyclerView(historyFragment).setVisibility(View.VISIBLE);
                        ((View) this.extra).findViewById(R.id.history_empty_view).setVisibility(View.GONE);
                        HistoryFragment.getProgressBar(historyFragment).setVisibility(View.VISIBLE);
                        // The handler uses the calling thread's looper; after one second the
                        // delayed action receives this callback while the progress bar shows.
                        new Handler().postDelayed(new DelayedAction(this, 15), 1000L);
                    }
                    else {
                        HistoryFragment.getRecyclerView(historyFragment).setVisibility(View.GONE);
                        ((View) this.extra).findViewById(R.id.history_empty_view).setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            default: {
                // The invitation query is limited to one match, so the first child's key is taken
                // as the user's referral code.
                if (dataSnapshot.exists()) {
                    final String key = dataSnapshot.getChildren().iterator().next().getKey();
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.TEXT", "Bralelio, a great app for your creativity.\n" + ((SettingsFragment) this.target).getString(R.string.referral_share_code) + " " + key + "\n\n" + ((SettingsFragment) this.target).getString(R.string.referral_share_download) + "\n" + "Google:https://links.example/android" + "\n" + "Apple:https://links.example/ios");
                    intent.setType("text/plain");
                    ((SettingsFragment) this.target).startActivity(Intent.createChooser(intent, "Share link using"));
                }
                else {
                    Log.e("SettingsFragment", "Referral code not found for user: " + this.extra);
                    Toast.makeText(((SettingsFragment) this.target).getContext(), "Referral code not available. Please try again later.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Kind 6 prints the nine strengths of the Variable in extra, then the Variable itself; a
        // null extra prints empty brackets and null.
        switch (this.kind) {
            case 6: {
                String s = "[ ";
                if (this.extra != null) {
                    for (int i = 0; i < 9; ++i) {
                        s = new StringBuilder(s).append(((Variable) this.extra).strengths[i]).append(" ").toString();
                    }
                }
                return new StringBuilder(s).append("] ").append(this.extra).toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
