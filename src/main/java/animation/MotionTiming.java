/*
 * Holds one animated property's timing in mutable fields and gives it value equality. equals,
 * hashCode and toString all treat the interpolator by its class only, so two instances of one
 * interpolator class with different settings count as equal.
 */
package animation;

import android.animation.TimeInterpolator;

/**
 * Timing of one animated property: delay and duration in ms, interpolator and repeat settings.
 * Interpolators compare by class, since they have no equals of their own.
 */
public final class MotionTiming {
    public long delay;
    public long duration;
    public TimeInterpolator interpolator;
    public int repeatCount;
    public int repeatMode;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MotionTiming)) {
            return false;
        }
        MotionTiming other = (MotionTiming) o;
        return delay == other.delay && duration == other.duration && repeatCount == other.repeatCount
                && repeatMode == other.repeatMode && interpolatorClass() == other.interpolatorClass();
    }

    @Override
    public int hashCode() {
        // Mixes the fields with the usual 31 multiplier; the interpolator adds its class's hash,
        // or 0 when null, matching how equals compares it.
        int result = Long.hashCode(delay);
        result = 31 * result + Long.hashCode(duration);
        result = 31 * result + (interpolator == null ? 0 : interpolator.getClass().hashCode());
        result = 31 * result + repeatCount;
        return 31 * result + repeatMode;
    }

    @Override
    public String toString() {
        return "MotionTiming{delay=" + delay + ", duration=" + duration + ", interpolator="
                + interpolatorClass() + ", repeatCount=" + repeatCount + ", repeatMode=" + repeatMode + "}";
    }

    /**
     * Gives null when no interpolator is set, so two timings without one compare equal.
     */
    private Class<?> interpolatorClass() {
        return interpolator == null ? null : interpolator.getClass();
    }
}
