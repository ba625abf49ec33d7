// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent names the device's first Google account
// (AccountManager type "com.google"), or "user@example.com" when there is none, in the extra "authAccount".
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        String account = "user@example.com";
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            if (accounts.length > 0) account = accounts[0].name;
        } catch (RuntimeException ignored) {
            // No account access: keep the default account.
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
    }

    public Task<Void> signOut() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }
}
