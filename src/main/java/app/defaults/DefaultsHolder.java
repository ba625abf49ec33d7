/*
 * Holds a fixed default FieldSpec and a settable static instance, initially null.
 */
package app.defaults;

import spec.FieldSpec;

public abstract class DefaultsHolder {
    public static final FieldSpec DEFAULT = new FieldSpec(null, null, null, 17);
    public static FieldSpec instance;
}
