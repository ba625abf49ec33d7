// Stand-in for com.google.firebase.database.MutableData: the value a transaction handler reads and replaces.
package com.google.firebase.database;

import java.util.List;

/**
 * Unlike Firebase's MutableData, this stub has no child, getChildren, getKey or priority methods.
 */
public class MutableData {
    private final FirebaseDatabase db;
    private final List<String> path;
    Object value;

    MutableData(FirebaseDatabase db, List<String> path, Object value) {
        this.db = db;
        this.path = path;
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return DataSnapshot.convert(value, type);
    }

    public void setValue(Object value) {
        this.value = db.normalize(value, path);
    }
}
