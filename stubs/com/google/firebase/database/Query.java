// Stand-in for com.google.firebase.database.Query: ordering/filtering over the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final boolean byKey;
    private final String orderChild;
    private final String equalValue;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, boolean byKey, String orderChild, String equalValue, int limit) {
        this.db = db;
        this.path = path;
        this.byKey = byKey;
        this.orderChild = orderChild;
        this.equalValue = equalValue;
        this.limit = limit;
    }

    /**
     * The real Query throws when a second orderBy call is combined with the first; here the new
     * call silently replaces the earlier ordering.
     */
    public Query orderByKey() {
        return new Query(db, path, true, null, equalValue, limit);
    }

    public Query orderByChild(String child) {
        return new Query(db, path, false, child, equalValue, limit);
    }

    public Query equalTo(String value) {
        return new Query(db, path, byKey, orderChild, value, limit);
    }

    /**
     * The real client rejects a limit that is not positive; here 0 gives an empty result and a
     * negative value means no limit.
     */
    public Query limitToFirst(int n) {
        return new Query(db, path, byKey, orderChild, equalValue, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    /**
     * Every registration of this listener at this path is removed, whatever its ordering, filter
     * or limit, instead of only the one for this query.
     */
    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    /** The current data at this location, children in query order and filtered/limited as asked. */
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        synchronized (db) {
            Object raw = db.get(path);
            if (!byKey && orderChild == null && equalValue == null && limit < 0) {
                return new DataSnapshot(key, FirebaseDatabase.copy(raw));
            }
            if (!(raw instanceof Map)) return new DataSnapshot(key, null);
            List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) raw).entrySet());
            if (orderChild != null) {
                Comparator<Map.Entry<String, Object>> order = Comparator.comparing(e -> orderValue(e.getValue()), Query::compareValues);
                children.sort(order.thenComparing(Map.Entry::getKey, FirebaseDatabase.KEY_ORDER));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : children) {
                if (limit >= 0 && out.size() >= limit) break;
                Object compared = orderChild != null ? orderValue(e.getValue()) : e.getKey();
                if (equalValue != null && !equalValue.equals(compared)) continue;
                out.put(e.getKey(), FirebaseDatabase.copy(e.getValue()));
            }
            return new DataSnapshot(key, out.isEmpty() ? null : out);
        }
    }

    private Object orderValue(Object child) {
        for (String k : FirebaseDatabase.path(new ArrayList<>(), orderChild)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(k) : null;
        }
        return child;
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
