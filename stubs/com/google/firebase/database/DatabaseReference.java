// Stand-in for com.google.firebase.database.DatabaseReference: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, false, null, null, -1);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.path(this.path, path));
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return db.write(Collections.singletonMap(path, value));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(FirebaseDatabase.path(path, e.getKey()), e.getValue());
        }
        return db.write(writes);
    }

    /** Runs the handler later on the main looper against the value stored then; commits it if it succeeds. */
    public void runTransaction(Transaction.Handler handler) {
        // doTransaction is called once, with no retry, while the real client may call it several
        // times if the stored value changes in the meantime.
        FirebaseDatabase.post(() -> {
            MutableData data = new MutableData(db, path, FirebaseDatabase.copy(db.get(path)));
            Transaction.Result result;
            try {
                result = handler.doTransaction(data);
            } catch (RuntimeException e) {
                handler.onComplete(new DatabaseError(-11, "Transaction handler threw: " + e), false, snapshot());
                return;
            }
            if (result != null && result.success) {
                db.write(Collections.singletonMap(path, result.data.value));
                handler.onComplete(null, true, snapshot());
            } else {
                handler.onComplete(null, false, snapshot());
            }
        });
    }

    @Override
    public String toString() {
        // This gives only the path from the root, such as "/users/uid_x", while the real class
        // returns the full URL of the location.
        return "/" + String.join("/", path);
    }
}
