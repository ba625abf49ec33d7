// Stand-in for com.google.android.gms.common.SignInButton: a clickable FrameLayout showing "Sign in", usable in layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        TextView label = new TextView(context);
        // A plain text label stands in for the real branded Google button.
        label.setText("Sign in");
        addView(label);
    }
}
