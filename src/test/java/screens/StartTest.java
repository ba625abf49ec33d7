/*
 * Launches SplashActivity the way the launcher would and checks which screen it starts after its
 * delay: LoginActivity with no signed-in user, and MainActivity after TestData.signIn.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zennetro.bralelio_essay.LoginActivity;
import com.zennetro.bralelio_essay.MainActivity;
import com.zennetro.bralelio_essay.SplashActivity;

import support.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Three seconds of main-looper time covers the splash delay. The class name of the next
     * started activity is then returned.
     */
    private static String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutStartEndsOnLogin() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void signedInStartEndsOnMain() {
        TestData.signIn("ann@example.com");
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }
}
