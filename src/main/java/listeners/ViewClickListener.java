/*
 * Click handler for the login screen. Kind 0 forwards the clicked view to LoginActivity's privacy
 * handler, and any other kind forwards it to the sign-in handler.
 */
package listeners;

import android.view.View;

import com.zennetro.bralelio_essay.LoginActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public ViewClickListener(LoginActivity loginActivity
            , int kind) {
        this.kind = kind;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LoginActivity.handlePrivacyClick(this.activity, view);
                return;
            default:
                LoginActivity.handleSignInClick(this.activity, view);
                return;
        }
    }
}
