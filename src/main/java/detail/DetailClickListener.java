package detail;

import android.view.View;

import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

/** The detail screen's back controls: kind 0 back_layout, kind 1 back_button; both close it. */
public final class DetailClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryItemDetailActivity activity;

    public DetailClickListener(HistoryItemDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
