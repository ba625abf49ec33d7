// Stand-in for Play Billing flow parameters; kind 2 is instead the custom-tab intent builder used to open web pages.
package billing;

import android.content.Intent;
import android.os.Bundle;

import app.bralelio.essay.ActionCallback;
import updates.UpdateParams;

import java.util.List;

public class FlowBuilder {
    public final int kind;
    public boolean firstHasOffers;
    public UpdateParams updateParams;
    public List<Object> extras;
    public List<ProductParams> productParams;

    public FlowBuilder(int kind) {
        this.kind = kind;
    }

    /** Custom-tab builder (kind 2): a VIEW intent with the custom-tab session extra and no launch options; launchWithUri sets the page. */
    public ActionCallback build() {
        if (kind != 2) throw new IllegalStateException("Only the custom-tab builder (kind 2) can build.");
        Bundle session = new Bundle();
        session.putBinder("android.support.customtabs.extra.SESSION", null);
        return new ActionCallback(new Intent(Intent.ACTION_VIEW).putExtras(session), (Bundle) null, 7);
    }
}
