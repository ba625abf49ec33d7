// Stand-in for ConstraintLayout's ConstraintSet.Constraint: one view's entry, its sections keeping
// their XML attributes by name.
package constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public final class ConstraintEntry {
    public int viewId = -1;
    public boolean override;
    public final Layout layout = new Layout();
    public final Section propertySet = new Section();
    public final Section transform = new Section();
    public final Section motion = new Section();
    /** Custom attribute and custom method values by name. */
    public final HashMap<String, Object> customAttributes = new HashMap<>();

    /** One section's attributes, name -> value. */
    public static class Section {
        public final HashMap<String, String> attributes = new HashMap<>();

        public void load(Context context, AttributeSet attrs) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                attributes.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
            }
        }
    }

    public static final class Layout extends Section {
        public boolean isGuideline;
        /** 1 marks a barrier. */
        public int helperType;
    }
}
