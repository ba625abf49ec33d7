/*
 * Lets a view be dragged only horizontally. The view fades as it moves away from where the drag
 * began, and on release it either settles back or slides off by its own width. Capture records the
 * owning pointer and the starting left edge. Clamping, fading and release all measure from that
 * edge, and they read the swipe direction, fade distances and drag helper from the shared
 * SwipeDismissBehavior. After release, a SwipeSettleRunnable is posted with the dismiss outcome.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;
import androidx.customview.widget.ViewDragHelper;

import settle.SwipeSettleRunnable;

/**
 * Drag callback that lets a view be swiped away horizontally.
 */
public final class SwipeDragCallback extends ViewDragHelper.Callback
{
    /**
     * INVALID_POINTER means no pointer owns the view. While it holds that value any pointer may
     * capture the view; otherwise only the same pointer may.
     */
    public int activePointerId = ViewDragHelper.INVALID_POINTER;
    /**
     * Left edge recorded at capture. Every drag offset, bound and dismiss target is measured from
     * this edge.
     */
    public int initialLeft;
    public final SwipeDismissBehavior behavior;

    public SwipeDragCallback (SwipeDismissBehavior behavior)
    {
        this.behavior = behavior;
    }

    @Override
    public final int getViewHorizontalDragRange (View view)
    {
        // A non-zero range tells ViewDragHelper that the view can be dragged horizontally.
        return view.getWidth ();
    }

    @Override
    public final void onViewCaptured (View view, int pointerId)
    {
        activePointerId = pointerId;
        initialLeft = view.getLeft ();

        final ViewParent parent = view.getParent ();
        if (parent != null)
        {
            // Stops ancestors from intercepting the rest of this gesture. The behavior's flag is
            // raised only while this request is being made and is lowered right after it.
            behavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent (true);
            behavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewDragStateChanged (int state)
    {
        // Drag state changes need no handling here.
    }

    @Override
    public final void onViewPositionChanged (View child, int left, int top, int dx, int dy)
    {
        // The fade thresholds are fractions of the width. For example, with a width of 200, a
        // start fraction of 0.1 and an end fraction of 0.6, the thresholds are 20 and 120 px. A
        // drag of 70 px gives (70 − 20) / 100 = 0.5, so alpha is 0.5.
        float startAlphaDistance = (float) child.getWidth () * behavior.alphaStartSwipeDistance;
        float endAlphaDistance = (float) child.getWidth () * behavior.alphaEndSwipeDistance;
        // Using the absolute distance makes leftward and rightward drags fade the same way.
        float distance = Math.abs ((float) (left - initialLeft));

        if (distance <= startAlphaDistance)
        {
            child.setAlpha (1.0F);
        }
        else if (distance >= endAlphaDistance)
        {
            child.setAlpha (0.0F);
        }
        else
        {
            float deltaIntoFade = distance - startAlphaDistance;
            float fadeDuration = endAlphaDistance - startAlphaDistance;
            float fraction = deltaIntoFade / fadeDuration;
            // The clamp keeps alpha between 0 and 1 despite float rounding.
            child.setAlpha (Math.min (Math.max (0.0F, 1.0F - fraction), 1.0F));
        }
    }

    @Override
    public final void onViewReleased (View child, float xvel, float yvel)
    {
        // Releasing frees the view so that any pointer can capture it next.
        activePointerId = ViewDragHelper.INVALID_POINTER;
        final int childWidth = child.getWidth ();
        boolean dismiss = false;

        // Left position the view settles at
        int targetLeft;

        // A fling with non-zero velocity decides the outcome by its direction alone. A release
        // with no velocity decides it by how far the view has moved.
        if (xvel != 0.0F)
        {
            int layoutDirection = child.getLayoutDirection ();

            // Check if our velocity permits us to dismiss
            if (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
            {
                // With any-direction swiping, every fling dismisses, whichever way it goes.
                dismiss = true;
            }
            else if (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
            {
                // In RTL layouts "start to end" is leftward, so a negative velocity is what
                // dismisses.
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                {
                    dismiss = xvel < 0.0F;
                }
                else
                {
                    dismiss = xvel > 0.0F;
                }
            }
            else if (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START)
            {
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                {
                    dismiss = xvel > 0.0F;
                }
                else
                {
                    dismiss = xvel < 0.0F;
                }
            }
        }
        else
        {
            // Check if we've been swiped passed our settle threshold
            final int currentLeft = child.getLeft ();
            final int distancePastStartingPosition = currentLeft - initialLeft;
            // The threshold is half the width. For a width of 200 the threshold is 100, so a move
            // of −100 dismisses and a move of 99 settles back.
            float settleThreshold = child.getWidth () * 0.5F;

            dismiss = Math.abs (distancePastStartingPosition) >= Math.round (settleThreshold);
        }

        // The target sits one full width away on the side of the motion. For example, with
        // initialLeft 0 and width 200, a leftward release targets −200 and a rightward one targets
        // 200.
        if (dismiss)
        {
            // 'Dismiss' the view
            if (xvel < 0.0F || child.getLeft () < initialLeft)
            {
                // Dismiss to the left
                targetLeft = initialLeft - childWidth;
            }
            else
            {
                // Dismiss to the right
                targetLeft = initialLeft + childWidth;
            }
        }
        else
        {
            // Settle back to the initial position
            targetLeft = initialLeft;
        }

        // A view released at its dismiss target has nothing to settle, yet is still dismissed
        if (behavior.viewDragHelper.settleCapturedViewAt (targetLeft, child.getTop ()) || dismiss)
        {
            // Posted for the next animation frame with the dismiss outcome. It is skipped only
            // when the view needs no settling and is not being dismissed.
            child.postOnAnimation (new SwipeSettleRunnable (behavior, child, dismiss));
        }
    }

    @Override
    public final boolean tryCaptureView (View child, int pointerId)
    {
        // Capture needs a free or matching pointer and the behavior's consent for this view.
        return (activePointerId == ViewDragHelper.INVALID_POINTER || activePointerId == pointerId) && behavior.canSwipeDismissView (child);
    }

    @Override
    public final int clampViewPositionHorizontal (View child, int left, int dx)
    {
        int direction = child.getLayoutDirection ();
        int leftBounds;
        int rightBounds;

        // The bounds allow motion only toward the permitted side. For example, in an LTR
        // start-to-end case with initialLeft 0 and width 200, the range is [0, 200], so a drag to
        // −30 is held at 0.
        if (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
        {
            if (direction == View.LAYOUT_DIRECTION_RTL)
            {
                leftBounds = initialLeft - child.getWidth ();
                rightBounds = initialLeft;
            }
            else
            {
                leftBounds = initialLeft;
                rightBounds = initialLeft + child.getWidth ();
            }
        }
        else if (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START)
        {
            if (direction == View.LAYOUT_DIRECTION_RTL)
            {
                leftBounds = initialLeft;
                rightBounds = initialLeft + child.getWidth ();
            }
            else
            {
                leftBounds = initialLeft - child.getWidth ();
                rightBounds = initialLeft;
            }
        }
        else
        {
            // With any direction allowed, the view may move one full width either way.
            leftBounds = initialLeft - child.getWidth ();
            rightBounds = initialLeft + child.getWidth ();
        }

        return Math.min (Math.max (leftBounds, left), rightBounds);
    }

    @Override
    public final int clampViewPositionVertical (View child, int top, int dy)
    {
        // Returning the current top locks out all vertical movement.
        return child.getTop ();
    }
}
