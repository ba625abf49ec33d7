/*
 * Test helpers that sign in, write and read through the Firebase auth and database calls, then
 * idle the Robolectric main looper so callbacks posted there have run before each helper returns.
 * read collects the value from a one-shot listener, and listeners() counts the database's lasting
 * listeners through a private field.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.util.List;

/** Signs users in and reads the database through the stand-ins' public calls. */
public final class TestData {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in the user the email names and returns its uid. */
    public static String signIn(String email) {
        // The id token carries the email, and idle() runs any sign-in completion posted to the
        // main looper before the uid is read back.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("idtoken:" + email, null));
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand back the value; it stays null if
        // onCancelled fires or nothing is delivered.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** How many lasting listeners the database stand-in still calls. */
    public static int listeners() throws ReflectiveOperationException {
        // This reads a private field by reflection, so renaming that field in FirebaseDatabase
        // makes this throw NoSuchFieldException.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
    }
}
