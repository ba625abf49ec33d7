// Stand-in for ConstraintLayout's ConstraintAttribute.parse: reads one CustomAttribute or
// CustomMethod element into the entry's map.
package constraint;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public final class CustomAttributeParser {
    private CustomAttributeParser() {
    }

    /** Puts the element's value (its other attribute) under its attributeName or methodName. */
    public static void parse(Context context, XmlPullParser parser, HashMap map) {
        String name = null;
        String value = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attribute = parser.getAttributeName(i);
            if ("attributeName".equals(attribute) || "methodName".equals(attribute)) {
                name = parser.getAttributeValue(i);
            } else {
                value = parser.getAttributeValue(i);
            }
        }
        if (name != null) {
            map.put(name, value);
        }
    }
}
