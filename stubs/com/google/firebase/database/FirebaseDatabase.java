// Stand-in for the Firebase Realtime Database client: one in-memory tree of nested maps on this machine, no server.
// Stored values: Map (TreeMap in key order), String, Long (all integer types), Double, Boolean; beans are stored as
// maps of their public getters/fields. Null or empty maps delete (parents pruned).
// Writes apply at once; listener events and Task completions are posted on the main looper.
// The tree belongs to the running Application, so each Robolectric test starts empty. A test seeds data with
// FirebaseDatabase.getInstance().getReference("users/uid_x").setValue(map) and reads it back with a listener.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;
    private static WeakReference<Object> owner = new WeakReference<>(null);

    /** Firebase key order: keys that are 32-bit integers first (numerically), then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] pushTail = new int[12];
    private long lastPushTime;

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        Object app = currentApplication();
        if (instance == null || owner.get() != app) {
            instance = new FirebaseDatabase();
            owner = new WeakReference<>(app);
        }
        return instance;
    }

    /**
     * Unlike the real client, this does not throw when it is called after the instance is already
     * in use.
     */
    public void setPersistenceEnabled(boolean enabled) {
        // Nothing is written to disk; the tree lives in memory only.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path(Collections.<String>emptyList(), path));
    }

    static List<String> path(List<String> base, String relative) {
        List<String> out = new ArrayList<>(base);
        for (String key : relative.split("/")) {
            if (!key.isEmpty()) out.add(checkKey(key));
        }
        return Collections.unmodifiableList(out);
    }

    private static String checkKey(String key) {
        if (key.matches(".*[.#$\\[\\]/].*")) {
            throw new IllegalArgumentException("Invalid Firebase Database key: " + key);
        }
        return key;
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Applies each path -> value write, raises value events, and returns a Task completed on the main looper. */
    synchronized Task<Void> write(Map<List<String>, Object> writes) {
        Map<List<String>, Object> normalized = new LinkedHashMap<>();
        for (Map.Entry<List<String>, Object> e : writes.entrySet()) {
            normalized.put(e.getKey(), normalize(e.getValue(), e.getKey()));
        }
        for (Map.Entry<List<String>, Object> e : normalized.entrySet()) {
            root = setIn(root, e.getKey(), 0, e.getValue());
        }
        for (Registration r : new ArrayList<>(registrations)) {
            for (List<String> changed : normalized.keySet()) {
                if (related(r.query.path, changed)) {
                    deliver(r, true);
                    break;
                }
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(() -> source.setResult(null));
        return source.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        String key = path.get(i);
        Object child = setIn(map.get(key), path, i + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Turns an app value into a stored value; ServerValue.increment markers add to what is stored at path. */
    synchronized Object normalize(Object value, List<String> path) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // A List or array is not stored under index keys "0", "1", … as the real client does,
        // because any object that is not a map goes through beanToMap.
        if (!(value instanceof Map)) return normalize(beanToMap(value), path);
        Map<?, ?> in = (Map<?, ?>) value;
        if (in.size() == 1 && in.get(".sv") instanceof Map) {
            return increment(get(path), ((Map<?, ?>) in.get(".sv")).get("increment"));
        }
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : in.entrySet()) {
            String key = checkKey(String.valueOf(e.getKey()));
            List<String> childPath = new ArrayList<>(path);
            childPath.add(key);
            Object child = normalize(e.getValue(), childPath);
            if (child != null) out.put(key, child);
        }
        return out.isEmpty() ? null : out;
    }

    private static Object increment(Object current, Object delta) {
        if (!(delta instanceof Number)) throw new IllegalArgumentException("Bad increment: " + delta);
        if (!(current instanceof Number)) current = 0L;
        if (current instanceof Long && !(delta instanceof Double || delta instanceof Float)) {
            return (Long) current + ((Number) delta).longValue();
        }
        return ((Number) current).doubleValue() + ((Number) delta).doubleValue();
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) map.put(f.getName(), f.get(bean));
            }
            for (Method m : bean.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class) continue;
                String property = null;
                if (n.startsWith("get") && n.length() > 3) property = n.substring(3);
                boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
                if (n.startsWith("is") && n.length() > 2 && bool) property = n.substring(2);
                if (property == null) continue;
                m.setAccessible(true);
                map.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), m.invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot serialize " + bean.getClass().getName(), e);
        }
        if (map.isEmpty()) throw new IllegalArgumentException("No properties to serialize on " + bean.getClass());
        return map;
    }

    /** Deep copy of a stored value; maps become LinkedHashMaps that keep the source's order. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /**
     * Listeners never get onCancelled here, because there are no server or security rules; the
     * real client calls it when a listen is rejected.
     */
    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        if (!once) registrations.add(r);
        deliver(r, false);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    private void deliver(Registration r, boolean onlyIfChanged) {
        DataSnapshot snapshot = r.query.snapshot();
        if (onlyIfChanged && Objects.equals(r.last, snapshot.value)) return;
        r.last = snapshot.value;
        post(() -> {
            boolean live;
            synchronized (this) {
                live = r.once || registrations.contains(r);
            }
            if (live) r.listener.onDataChange(snapshot);
        });
    }

    /** Chronological key: 8 chars of time then 12 chars that count up within the same millisecond. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = pushTail.length - 1;
            while (i >= 0 && pushTail[i] == 63) pushTail[i--] = 0;
            if (i >= 0) pushTail[i]++;
            else now++;
        } else {
            for (int i = 0; i < pushTail.length; i++) pushTail[i] = random.nextInt(64);
        }
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) (now >>> (6 * i)) & 63));
        for (int digit : pushTail) key.append(PUSH_CHARS.charAt(digit));
        return key.toString();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(s);
        return v == (int) v ? (int) v : null;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
