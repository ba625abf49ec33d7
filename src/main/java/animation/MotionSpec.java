/*
 * Builds a per-property description of animation timing from an inflated animator resource.
 * loadFromResource inflates the resource and flattens a set into its child animators.
 * fromAnimators then records, for each ObjectAnimator, its value holders and a MotionTiming keyed
 * by property name. Equality and hashing compare only the timings map, so two specs with equal
 * timings but different property values are equal.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class MotionSpec {

    /**
     * Maps property name to MotionTiming. This is the only state equals and hashCode look at.
     */
    public final SimpleArrayMap timings = new SimpleArrayMap(0);
    /**
     * Maps property name to that animator's PropertyValuesHolder array.
     */
    public final SimpleArrayMap propertyValues = new SimpleArrayMap(0);

    /**
     * Returns null when inflation throws or yields null. It also returns null when any child is
     * not an ObjectAnimator, because fromAnimators throws IllegalArgumentException inside the try
     * and that exception is logged here.
     */
    public static MotionSpec loadFromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            if (animator instanceof AnimatorSet) {
                // Only direct children are taken. A nested set reaches fromAnimators as a
                // non-ObjectAnimator and is rejected.
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null){
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            }
        } catch (Exception exception) {
            // The resource id is logged in hex.
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), exception);
        }
        return null;
    }

    /**
     * A later animator with the same property name replaces the earlier entry in both maps.
     */
    public static MotionSpec fromAnimators(ArrayList animators) {
        MotionSpec motionSpec = new MotionSpec();
        int animatorsSize = animators.size();
        for (int i = 0; i < animatorsSize; i++) {
            Animator animator = (Animator) animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }

            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] holders = objectAnimator.getValues();
            motionSpec.propertyValues.put(propertyName, holders);
            String key = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Platform interpolators are swapped for the shared AndroidX curves. A null
            // interpolator also gets the accelerate-decelerate curve, and any other interpolator
            // type is kept as it is.
            if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                interpolator = AnimationUtils.accelerateDecelerate;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = AnimationUtils.accelerate;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = AnimationUtils.decelerate;
            }
            MotionTiming motionTiming = new MotionTiming();
            // These defaults are overwritten a few lines below by the animator's own repeat count
            // and mode.
            motionTiming.repeatCount = 0;
            motionTiming.repeatMode = 1;
            motionTiming.delay = startDelay;
            motionTiming.duration = duration;
            motionTiming.interpolator = interpolator;
            motionTiming.repeatCount = objectAnimator.getRepeatCount();
            motionTiming.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(key, motionTiming);
        }
        return motionSpec;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MotionSpec)) {
            return false;
        }
        SimpleArrayMap arrayMap = timings;
        SimpleArrayMap arrayMap2 = ((MotionSpec) o).timings;
        return arrayMap.equals(arrayMap2);
    }

    @Override
    public final int hashCode() {
        return timings.hashCode();
    }

    @Override
    public final String toString() {
        // The identity hash in hex tells apart instances with equal timings in logs.
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + timings + "}\n";
    }
}
