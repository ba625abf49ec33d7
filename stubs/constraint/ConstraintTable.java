// Stand-in for ConstraintLayout's ConstraintSet: its constraints keyed by view id, and reading one
// entry's view id from the XML attributes.
package constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public final class ConstraintTable {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    /**
     * A new entry whose viewId comes from the "id" attribute: "@+id/x" and "@id/x" are looked up
     * by name, "@123" or "123" are taken as the number. No id gives -1.
     */
    public static ConstraintEntry fromAttributes(Context context, AttributeSet attrs, boolean override) {
        ConstraintEntry entry = new ConstraintEntry();
        entry.override = override;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"id".equals(attrs.getAttributeName(i))) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            int slash = value.indexOf('/');
            if (slash >= 0) {
                entry.viewId = context.getResources().getIdentifier(value.substring(slash + 1), "id", context.getPackageName());
            } else {
                entry.viewId = Integer.parseInt(value.startsWith("@") ? value.substring(1) : value);
            }
        }
        return entry;
    }
}
