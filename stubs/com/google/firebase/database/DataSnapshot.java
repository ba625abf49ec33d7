// Stand-in for com.google.firebase.database.DataSnapshot: an immutable copy of data read from the in-memory tree.
// getValue(Class) gives Long/Integer/Double/String/Boolean/Map or a bean built with its no-arg constructor whose
// setX(...)/public field x get the child "x" (a child "isX" also fills setX/x when no setIsX/isX exists).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    public DataSnapshot child(String path) {
        Object v = value;
        String k = key;
        for (String part : FirebaseDatabase.path(Collections.<String>emptyList(), path)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
            k = part;
        }
        return new DataSnapshot(k, v);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /**
     * Children come back in the stored map's iteration order here, whereas the real snapshot sorts
     * them by key.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Class<T> type) {
        return (T) to(v, type);
    }

    /**
     * A non-map value asked for as a bean gives null here, while the real mapper throws.
     */
    private static Object to(Object v, Class<?> t) {
        if (v == null) return null;
        if (t == Object.class) return FirebaseDatabase.copy(v);
        if (t == String.class) return require(v instanceof String, v, t);
        if (t == Boolean.class || t == boolean.class) return require(v instanceof Boolean, v, t);
        if (t == Long.class || t == long.class) return ((Number) require(v instanceof Number, v, t)).longValue();
        // A long outside the int range is silently truncated here; the real mapper throws.
        if (t == Integer.class || t == int.class) return ((Number) require(v instanceof Number, v, t)).intValue();
        if (t == Double.class || t == double.class) return ((Number) require(v instanceof Number, v, t)).doubleValue();
        if (t == Float.class || t == float.class) return ((Number) require(v instanceof Number, v, t)).floatValue();
        if (t.isAssignableFrom(java.util.LinkedHashMap.class)) return FirebaseDatabase.copy(require(v instanceof Map, v, t));
        if (t.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>((Collection<?>) ((Map<?, ?>) FirebaseDatabase.copy(require(v instanceof Map, v, t))).values());
        }
        // A plain value cannot become a bean: like the app expects, it comes back as null.
        return v instanceof Map ? toBean((Map<?, ?>) v, t) : null;
    }

    private static Object require(boolean ok, Object v, Class<?> t) {
        // Failures throw IllegalArgumentException here, not the DatabaseException the real SDK
        // uses.
        if (!ok) throw new IllegalArgumentException("Failed to convert a value of type " + v.getClass().getName() + " to " + t.getName());
        return v;
    }

    private static Object toBean(Map<?, ?> map, Class<?> t) {
        Object bean;
        try {
            Constructor<?> c = t.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(t.getName() + " needs a no-argument constructor", e);
        }
        // Keys with no matching setter or field are skipped silently; the real mapper logs a
        // warning for each.
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String k = (String) e.getKey();
            if (!assign(bean, k, e.getValue()) && k.length() > 2 && k.startsWith("is") && Character.isUpperCase(k.charAt(2))) {
                assign(bean, Character.toLowerCase(k.charAt(2)) + k.substring(3), e.getValue());
            }
        }
        return bean;
    }

    private static boolean assign(Object bean, String property, Object v) {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            for (Method m : bean.getClass().getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    m.invoke(bean, to(v, m.getParameterTypes()[0]));
                    return true;
                }
            }
            Field f = bean.getClass().getField(property);
            if (Modifier.isStatic(f.getModifiers())) return false;
            f.setAccessible(true);
            f.set(bean, to(v, f.getType()));
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot set " + property + " on " + bean.getClass().getName(), e);
        }
    }
}
