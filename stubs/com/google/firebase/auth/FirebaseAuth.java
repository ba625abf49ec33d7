// Stand-in for Firebase Authentication: signs in on this machine from the stand-in Google id token, no server.
// The id token is "idtoken:<email>" (see GoogleSignInAccount); its user part is the text after the last ':'.
// uid = "uid_" + user part with every char other than [A-Za-z0-9_-] replaced by '_'
// ("idtoken:user@example.com" -> "uid_user_example_com"); email = user part if it holds '@'.
// A test signs in with: FirebaseAuth.getInstance().signInWithCredential(
//     GoogleAuthProvider.getCredential("idtoken:bob@example.com", null)); then idles the main looper.
// State (current user, uids seen) belongs to the running Application, so each Robolectric test starts signed out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static WeakReference<Object> owner = new WeakReference<>(null);

    private final Set<String> seenUids = new HashSet<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        if (instance == null || owner.get() != app) {
            instance = new FirebaseAuth();
            owner = new WeakReference<>(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String token = credential == null ? null : credential.idToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            String who = token == null ? "" : token.substring(token.lastIndexOf(':') + 1);
            if (who.isEmpty()) {
                source.setException(new IllegalArgumentException("The supplied auth credential has no id token"));
                return;
            }
            String uid = "uid_" + who.replaceAll("[^A-Za-z0-9_-]", "_");
            String name = who.contains("@") ? who.substring(0, who.indexOf('@')) : who;
            FirebaseUser user = new FirebaseUser(uid, who.contains("@") ? who : null, name);
            boolean isNew;
            synchronized (this) {
                currentUser = user;
                isNew = seenUids.add(uid);
            }
            source.setResult(new AuthResult(user, new AdditionalUserInfo(isNew)));
        });
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
