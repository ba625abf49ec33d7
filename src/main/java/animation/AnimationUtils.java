/*
 * Holds shared interpolator instances and linear interpolation helpers for float and int values.
 * Callers read the static fields instead of allocating their own curves, and the lerp variants map
 * a fraction onto a start to end range.
 */
package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class AnimationUtils {

    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator accelerateDecelerate = new FastOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator accelerate = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator decelerate = new LinearOutSlowInInterpolator();

    static {
        // The instance is created but not kept.
        new DecelerateInterpolator();
    }

    /**
     * A v of 0 gives start and a v of 1 gives end. Values outside 0..1 extrapolate, so lerp(10,
     * 20, 1.5f) is 25.
     */
    public static float lerp(float start, float end, float v) {
        return start + (v * (end - start));
    }

    /**
     * Rescales v from the min..max window onto 0..1 and returns start or end outside that window.
     * For example, start 0, end 100, min 0.2, max 0.6 and v 0.4 give a fraction of 0.5 and a
     * result of 50. When min equals max, one of the early returns catches every v, so the division
     * never runs.
     */
    public static float clampedLerp(float start, float end, float min, float max, float v) {
        if (v <= min) {
            return start;
        }
        if (v >= max) {
            return end;
        }
        return (lerp(start, end, (v - min) / (max - min)));
    }

    /**
     * Only the offset is rounded, so lerpInt(0, 5, 0.5f) gives 0 + round(2.5) = 3.
     */
    public static int lerpInt(int start, int end, float v) {
        return start + Math.round(v * (end - start));
    }
}
