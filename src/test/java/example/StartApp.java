/*
 * Robolectric launch check. It creates the lifecycle provider, starts SplashActivity with a
 * launcher intent, and advances the main looper so the splash's posted work runs. It then builds
 * whatever activity the splash started and prints that screen's visible text. Nothing is asserted,
 * so it fails only when a step throws.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.zennetro.bralelio_essay.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as Android would: the application (made by the runner), the lifecycle provider
 * (the host's part), then SplashActivity from the launcher. Prints the screen that follows.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Four simulated seconds run each main-looper task that falls due by then, including
        // runnables the splash posted with a delay. Tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // This is null when the splash started nothing, and the next line then throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The screen class is taken from the intent's component, so the check follows whatever
        // screen the splash chose instead of naming one.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the tasks posted during setup, so the printed text reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so text under an
        // INVISIBLE or GONE parent is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as buttons are printed too, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
