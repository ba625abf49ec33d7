/*
 * Exercises library-level helpers directly under Robolectric, each test building its inputs by
 * hand rather than going through a screen. The tests cover interpolation and MotionSpec building,
 * a swipe-to-dismiss drag driven by synthetic touch events, value semantics of the topic classes,
 * small constants and id ordering, database migration through ActionCallback on an in-memory
 * SQLite database, constraint-set parsing from an XML string, and two check and touch listeners.
 * Private helpers build animators, touch events, migration steps, single-value queries and XML
 * parsers. The only state shared between tests is the application context.
 */
package library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.*;
import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.customview.widget.ViewDragHelper;
import androidx.work.impl.WorkDatabase_Impl;
import animation.*;
import app.attrs.AttrIds;
import app.bralelio.essay.*;
import app.config.ViewConfig;
import app.defaults.DefaultsHolder;
import app.swipe.SwipeDragCallback;
import app.topics.*;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.chip.Chip;
import common.ValueHolder;
import constraint.ConstraintTable;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import migration.MigrationStep;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.xmlpull.v1.XmlPullParser;
import room.DbConfig;
import schema.SchemaDelegate;
import solver.Variable;
import sqlite.SqlDatabase;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * Application context from Robolectric, used wherever a test needs resources or a plain
     * Context rather than an Activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-element list holding an ObjectAnimator on alpha, 0 to 1 over 400 ms, with the
     * given interpolator. The target is null because MotionSpec only reads the animator and never
     * starts it. A fresh list per call lets the equality checks compare specs built from distinct
     * objects.
     */
    private static ArrayList<Animator> alphaAnimators(TimeInterpolator interpolator) {
        ObjectAnimator a = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        a.setDuration(400);
        a.setInterpolator(interpolator);
        return new ArrayList<>(Collections.singletonList(a));
    }

    @Test
    public void animationUtilsAndMotionSpec() {
        // lerp is start plus fraction times the span: 10 + 0.25 * (20 - 10) = 12.5.
        assertEquals(12.5f, AnimationUtils.lerp(10, 20, 0.25f), 0f);
        // clampedLerp first rescales the fraction into the window between the two bounds, (0.4 -
        // 0.2) / (0.6 - 0.2) = 0.5, then lerps 0..100 to 50.
        assertEquals(50f, AnimationUtils.clampedLerp(0, 100, 0.2f, 0.6f, 0.4f), 1e-4f);
        // A zero-width window at 0.2 with a fraction of 0.3 past it gives the end value, 100, so
        // fractions past the window clamp to the end even when the window has no width.
        assertEquals(100f, AnimationUtils.clampedLerp(0, 100, 0.2f, 0.2f, 0.3f), 0f);
        // 0 + 0.5 * 3 = 1.5 comes back as 2, so lerpInt rounds the float result instead of
        // truncating it.
        assertEquals(2, AnimationUtils.lerpInt(0, 3, 0.5f));
        // fromAnimators keys each timing by the animator's property name, here alpha.
        MotionSpec spec = MotionSpec.fromAnimators(alphaAnimators(new DecelerateInterpolator()));
        MotionTiming timing = (MotionTiming) spec.timings.get("alpha");
        // A fresh DecelerateInterpolator is replaced by the shared AnimationUtils.decelerate
        // instance.
        assertSame(AnimationUtils.decelerate, timing.interpolator);
        assertEquals(400, timing.duration);
        // Equality and hash follow the timings: the same property, duration and interpolator kind
        // give equal specs, while swapping decelerate for accelerate does not.
        assertEquals(spec, MotionSpec.fromAnimators(alphaAnimators(new DecelerateInterpolator())));
        assertNotEquals(spec, MotionSpec.fromAnimators(alphaAnimators(new AccelerateInterpolator())));
        assertEquals(spec.hashCode(), MotionSpec.fromAnimators(alphaAnimators(new DecelerateInterpolator())).hashCode());
        // fade_in: one objectAnimator on alpha, an accelerate interpolator, 400 ms.
        assertEquals(MotionSpec.fromAnimators(alphaAnimators(new AccelerateInterpolator())),
                MotionSpec.loadFromResource(ctx, android.R.animator.fade_in));
        // Resource id 0 yields null rather than an exception.
        assertNull(MotionSpec.loadFromResource(ctx, 0));
        // A plain ValueAnimator, unlike the ObjectAnimator above, makes fromAnimators throw
        // IllegalArgumentException.
        ArrayList<Animator> bad = new ArrayList<>(Collections.singletonList(ValueAnimator.ofFloat(0f, 1f)));
        assertThrows(IllegalArgumentException.class, () -> MotionSpec.fromAnimators(bad));
    }

    /**
     * Feeds the helper one synthetic event at horizontal position x and a fixed y of 10, with down
     * time and event time both now. The event comes from the MotionEvent pool, so it is recycled
     * once the helper has processed it.
     */
    private static void touch(ViewDragHelper helper, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, 10, 0);
        helper.processTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void swipeDragCallbackClampsFadesSettlesAndDismisses() {
        // A resumed Activity gives the parent a window, so layout runs and the child gets real
        // bounds.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View child = new View(activity);
        // The child is 100 wide, which sets the dismiss target at left 100 and the half-width
        // threshold of 50 used below.
        parent.addView(child, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(parent);
        // Running the main looper lays the views out, so the child sits at left 0 before any drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        // Only start-to-end swipes are allowed, which is why the leftward drag below is clamped.
        behavior.swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END;
        // The callback wraps this same behavior, so when events arrive it reads the direction and
        // listener set on it here.
        behavior.viewDragHelper = ViewDragHelper.create(parent, new SwipeDragCallback(behavior));
        View[] dismissed = new View[1];
        // The one-element array lets the lambda record which view was dismissed.
        behavior.listener = v -> dismissed[0] = v;
        ViewDragHelper helper = behavior.viewDragHelper;

        // A down at 50 lands inside the child, so the helper captures it.
        touch(helper, MotionEvent.ACTION_DOWN, 50);
        touch(helper, MotionEvent.ACTION_MOVE, 10); // start-to-end only: clamped at 0
        assertEquals(0, child.getLeft());
        // From the last position 10 to 35 is +25, so left becomes 25, and alpha falls linearly
        // over half the width: 1 - 25 / 50 = 0.5.
        touch(helper, MotionEvent.ACTION_MOVE, 35);
        assertEquals(0.5f, child.getAlpha(), 1e-3f); // 25 of the 0..50 fade range
        // ACTION_CANCEL releases the view with zero velocity, so only the distance decides between
        // settling back and dismissing.
        touch(helper, MotionEvent.ACTION_CANCEL, 35); // released short of half: settles back
        // Idling a second lets any settle animation posted to the main looper run to its end
        // before the position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, child.getLeft());
        assertEquals(View.VISIBLE, child.getVisibility());

        touch(helper, MotionEvent.ACTION_DOWN, 10);
        // Left goes to 60, past the fade range, so alpha is clamped at 0 rather than going
        // negative.
        touch(helper, MotionEvent.ACTION_MOVE, 70);
        assertEquals(0f, child.getAlpha(), 0f);
        touch(helper, MotionEvent.ACTION_CANCEL, 70); // past half: dismissed to the right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Dismissal leaves the child a full width to the right, hidden, and the listener is told
        // which view went.
        assertEquals(100, child.getLeft());
        assertEquals(View.GONE, child.getVisibility());
        assertSame(child, dismissed[0]);

        // Puts the child back at left 0 and shows it again, so the same helper can run a third
        // drag.
        child.offsetLeftAndRight(-100);
        child.setVisibility(View.VISIBLE);
        dismissed[0] = null;
        touch(helper, MotionEvent.ACTION_DOWN, 10);
        // Moving from 10 to 110 puts left at exactly 100, the dismiss target.
        touch(helper, MotionEvent.ACTION_MOVE, 110);
        touch(helper, MotionEvent.ACTION_CANCEL, 110); // released at the dismiss target: nothing to settle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even with no settle step, the view is still hidden and reported to the listener.
        assertEquals(View.GONE, child.getVisibility());
        assertSame(child, dismissed[0]);
    }

    @Test
    public void topicsEqualityHashAndToString() {
        // Topic compares its three ints by value, and hashCode agrees with equals.
        assertEquals(new Topic(1, 2, 3), new Topic(1, 2, 3));
        assertNotEquals(new Topic(1, 2, 3), new Topic(1, 2, 4));
        assertEquals(new Topic(1, 2, 3).hashCode(), new Topic(1, 2, 3).hashCode());
        assertEquals("Topic { TaxonomyVersion=1, ModelVersion=2, TopicCode=3 }", new Topic(1, 2, 3).toString());
        // The byte arrays come from separate getBytes calls, so the checks show EncryptedTopic
        // compares array contents, not references.
        EncryptedTopic e = new EncryptedTopic("abc".getBytes(), "k", "key".getBytes());
        assertEquals(e, new EncryptedTopic("abc".getBytes(), "k", "key".getBytes()));
        assertNotEquals(e, new EncryptedTopic("abd".getBytes(), "k", "key".getBytes()));
        assertEquals(e.hashCode(), new EncryptedTopic("abc".getBytes(), "k", "key".getBytes()).hashCode());
        // toString prints the byte arrays as their text rather than as array identities.
        assertEquals("EncryptedTopic { EncryptedTopic=abc, KeyIdentifier=k, EncapsulatedKey=key }", e.toString());
    }

    @Test
    public void viewConfigAttrIdsDefaultsAndCallback2() {
        ViewConfig config = new ViewConfig(ctx);
        // config.density equals the display density of the context it was built from.
        assertEquals(ctx.getResources().getDisplayMetrics().density, config.density, 0f);
        assertEquals(5, ViewConfig.ROUNDED_CONSTANT);
        // Each viewIds entry must be strictly greater than the one before it, so the table is
        // sorted and holds no duplicates.
        for (int i = 1; i < AttrIds.viewIds.length; i++) assertTrue(AttrIds.viewIds[i - 1] < AttrIds.viewIds[i]);
        assertEquals(17, DefaultsHolder.DEFAULT.flags);
        // instance starts out null; nothing in this test sets it.
        assertNull(DefaultsHolder.instance);
        int[] calls = new int[1];
        // Callback2 accepts a lambda, so it has a single abstract method, onResult, which takes no
        // arguments.
        listeners.Callback2 callback = () -> calls[0]++;
        callback.onResult();
        assertEquals(1, calls[0]);
    }

    /**
     * Builds a step whose only effect is adding "from->to" to ran, so a test can see which steps
     * ran and in what order.
     */
    private static MigrationStep step(int from, int to, List<String> ran) {
        return new MigrationStep(from, to) {
            @Override public void migrate(SqlDatabase db) { ran.add(from + "->" + to); }
        };
    }

    /**
     * Runs a single-value query and returns the first column of the first row. Try-with-resources
     * closes the cursor even if the read throws.
     */
    private static long count(SqlDatabase db, String sql) {
        try (Cursor c = db.query(sql)) { c.moveToFirst(); return c.getLong(0); }
    }

    @Test
    public void actionCallbackDatabaseCalls() throws Exception {
        // SQLiteDatabase.create(null) gives an in-memory database, so nothing touches disk and
        // each run starts empty.
        SqlDatabase db = new SqlDatabase(SQLiteDatabase.create(null));
        // createTables builds the schema that the later WorkSpec insert and the validate check
        // rely on.
        SchemaDelegate.createTables(db);
        List<String> ran = new ArrayList<>();
        HashMap<Integer, TreeMap<Integer, MigrationStep>> steps = new HashMap<>();
        // Steps are grouped by start version, and each group is a TreeMap sorted by end version.
        for (MigrationStep s : Arrays.asList(step(1, 2, ran), step(1, 3, ran), step(3, 4, ran)))
            steps.computeIfAbsent(s.startVersion, k -> new TreeMap<>()).put(s.endVersion, s);
        DbConfig config = new DbConfig();
        config.migrations = new ValueHolder(steps);
        WorkDatabase_Impl work = new WorkDatabase_Impl();
        work.callbacks = new ArrayList<>(Collections.singletonList(new callbacks.DbCallback() {}));
        ActionCallback callback = new ActionCallback(config, new SchemaDelegate(work), 0);
        // From version 1, the step to 3 is taken over the step to 2, and then 3->4 completes the
        // path, so 1->2 never runs.
        callback.migrate(db, 1, 4);
        assertEquals(Arrays.asList("1->3", "3->4"), ran);
        // After migrating, room_master_table holds exactly one row with id 42.
        assertEquals(1, count(db, "SELECT COUNT(*) FROM room_master_table WHERE id = 42"));

        // This row gives the destructive path below something to remove.
        db.execSql("INSERT INTO WorkSpec (id, state, worker_class_name) VALUES ('w', 0, 'W')");
        config.requireMigration = true;
        // With requireMigration set and no step starting at 4, migrating to 5 throws
        // IllegalStateException instead of dropping data.
        assertThrows(IllegalStateException.class, () -> callback.migrate(db, 4, 5));
        config.requireMigration = false;
        callback.migrate(db, 4, 5); // no path: the seven tables are dropped and recreated
        assertEquals(0, count(db, "SELECT COUNT(*) FROM WorkSpec"));
        // After recreation, the tables match what validate expects.
        assertTrue(SchemaDelegate.validate(db).valid);

        // A real temporary file shows that deleteDatabaseFile removes it from disk.
        File file = File.createTempFile("work", ".db");
        ActionCallback.deleteDatabaseFile(file.getPath());
        assertFalse(file.exists());
        // The in-memory name has no file behind it, and the call must still return without
        // throwing.
        ActionCallback.deleteDatabaseFile(":memory:");
        db.database.close();
    }

    /**
     * Turns an XML string into an XmlResourceParser. A namespace-aware pull parser is positioned
     * on the root start tag, then a dynamic proxy forwards each call to the XmlPullParser method
     * with the same name and parameter types. close is answered with null without forwarding,
     * since XmlPullParser declares no close method.
     */
    private static XmlResourceParser parser(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        // Namespaces must be on so that the android: attributes resolve to the android namespace
        // URI.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new StringReader(xml));
        p.nextTag();
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class}, (proxy, m, args) -> m.getName().equals("close") ? null
                        : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(p, args));
    }

    @Test
    public void actionCallbackConstraintsPaddingAndToString() throws Exception {
        SparseArray<ConstraintTable> sets = new SparseArray<>();
        // The root's android:id of @7 becomes the key of the parsed ConstraintTable in sets.
        new ActionCallback(sets, 0).loadConstraintSet(ctx, parser(
                "<ConstraintSet xmlns:android='http://schemas.android.com/apk/res/android' android:id='@7'>"
                + "<Constraint android:id='@1'><Layout android:layout_width='10dp'/>"
                + "<CustomAttribute attributeName='text' customStringValue='hi'/></Constraint>"
                + "<Guideline android:id='@2'/><Constraint android:id='@3'><Barrier android:id='@3'/></Constraint>"
                + "</ConstraintSet>"));
        ConstraintTable table = sets.get(7);
        assertEquals("10dp", table.constraints.get(1).layout.attributes.get("layout_width"));
        assertEquals("hi", table.constraints.get(1).customAttributes.get("text"));
        // A Guideline element is stored under its own id as a constraint flagged isGuideline.
        assertTrue(table.constraints.get(2).layout.isGuideline);
        // A Barrier nested inside a Constraint sets that constraint's helperType to 1.
        assertEquals(1, table.constraints.get(3).layout.helperType);

        CardView card = new CardView(ctx);
        // The card's own content padding of 4 on each side is added to whatever setPadding asks
        // for.
        card.contentPadding.set(4, 4, 4, 4);
        new ActionCallback(card, 0).setPadding(8, 1, 2, 3);
        // 8+4, 1+4, 2+4 and 3+4 give 12, 5, 6, 7, in left, top, right, bottom order.
        assertEquals(Arrays.asList(12, 5, 6, 7), Arrays.asList(card.getPaddingLeft(), card.getPaddingTop(),
                card.getPaddingRight(), card.getPaddingBottom()));

        Variable variable = new Variable();
        // toString prints all nine strengths in order and then the name; only the first is set, so
        // the rest show 0.0.
        variable.strengths[0] = 1f;
        variable.name = "x";
        assertEquals("[ 1.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] x", new ActionCallback(variable, null, 6).toString());
    }

    @Test
    public void visibilityAndParentTouchListeners() {
        ImageView image = new ImageView(ctx);
        // Built with 0, the listener ties the image's visibility to the checked state: unchecked
        // makes it GONE and checked makes it VISIBLE.
        VisibilityCheckListener listener = new VisibilityCheckListener(image, 0);
        listener.onCheckedChanged(null, false);
        assertEquals(View.GONE, image.getVisibility());
        listener.onCheckedChanged(null, true);
        assertEquals(View.VISIBLE, image.getVisibility());
        Chip chip = new Chip(ctx);
        boolean[] forwarded = new boolean[1];
        chip.onCheckedChangeListenerInternal = (button, checked) -> forwarded[0] = checked;
        // Built with 1, the listener passes the change on to the chip's internal listener with the
        // same checked value.
        new VisibilityCheckListener(chip, 1).onCheckedChanged(chip, true);
        assertTrue(forwarded[0]);

        boolean[] disallowed = new boolean[1];
        // The overridden parent records the flag the touch listener passes, so the test can read
        // it.
        FrameLayout parent = new FrameLayout(ctx) {
            @Override public void requestDisallowInterceptTouchEvent(boolean disallow) { disallowed[0] = disallow; }
        };
        View view = new View(ctx);
        parent.addView(view);
        // onTouch returns false, leaving the event unconsumed, and asks the parent with true to
        // stop intercepting. A null event does not make it throw.
        assertFalse(new ParentTouchInterceptListener(0).onTouch(view, null));
        assertTrue(disallowed[0]);
    }
}
