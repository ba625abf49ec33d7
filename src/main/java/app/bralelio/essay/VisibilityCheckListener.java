package app.bralelio.essay;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.google.android.material.chip.Chip;

/**
 * Type 0 shows the ImageView only while the button is checked, and uses GONE rather than INVISIBLE
 * when it is unchecked. Other types forward the change to the listener held in the chip's onCheckedChangeListenerInternal,
 * if one is set.
 */
public final class VisibilityCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final View view;

    public VisibilityCheckListener(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        View view = this.view;
        switch (this.type) {
            default:
                CompoundButton.OnCheckedChangeListener listener = ((Chip) view).onCheckedChangeListenerInternal;
                if (listener == null) return;
                listener.onCheckedChanged(compoundButton, isChecked);
                return;
            case 0:
                ImageView imageView = (ImageView) view;
                if (isChecked) {
                    imageView.setVisibility(View.VISIBLE);
                    return;
                }
                imageView.setVisibility(View.GONE);
        }
    }
}
