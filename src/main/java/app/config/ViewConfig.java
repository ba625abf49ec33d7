/*
 * Reads a boolean flag, three colors and the display density from a Context into final public
 * fields at construction. Each theme lookup falls back to false or 0 when the attribute does not
 * resolve.
 */
package app.config;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ViewConfig {

    /**
     * Math.round rounds 5.1000000000000005 to 5, so this constant is 5.
     */
    public static final int ROUNDED_CONSTANT = (int) Math.round(5.1000000000000005);

    public final boolean enabledFlag;
    public final int primaryValue;
    public final int secondaryValue;
    public final int tertiaryValue;
    public final float density;

    // Reads the values from the context's theme attributes and display metrics.
    public ViewConfig(Context ctx) {
        boolean enabled = MaterialAttributes.resolveBoolean(ctx, 0x7f0401b1, false);
        final int primary   = MaterialColors.getColor(ctx, 0x7f0401b0, 0);
        final int secondary = MaterialColors.getColor(ctx, 0x7f0401af, 0);
        final int tertiary  = MaterialColors.getColor(ctx, 0x7f040132, 0);
        // Density is the display scale factor; for example, 2.0 means two pixels per
        // density-independent pixel.
        float density = ctx.getResources().getDisplayMetrics().density;
        this.enabledFlag   = enabled;
        this.primaryValue  = primary;
        this.secondaryValue= secondary;
        this.tertiaryValue = tertiary;
        this.density = density;
    }
}
