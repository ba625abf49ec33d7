// Stand-in for androidx CardView: its content padding, shadow bounds and super.setPadding hook
// (package-private in the library) are public here under readable names.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public final Rect contentPadding = new Rect();
    public final Rect shadowBounds = new Rect();

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the padding through FrameLayout's setPadding. */
    public static void setSuperPadding(CardView card, int left, int top, int right, int bottom) {
        card.superSetPadding(left, top, right, bottom);
    }

    private void superSetPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
