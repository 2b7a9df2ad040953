// Stand-in for Firebase's database reference (no registry here serves Firebase): a path into the
// in-memory tree. Objects are stored by their public fields; reads and writes finish at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A path into the shared in-memory tree. setValue completes its Task before returning, and
 * addListenerForSingleValueEvent calls onDataChange on the calling thread at once. The real
 * Firebase client does both asynchronously and calls listeners later.
 */
public final class DatabaseReference {
    private static long pushCount;
    private final Map<String, Object> root;
    private final List<String> path;

    DatabaseReference(Map<String, Object> root, List<String> path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(root, childPath);
    }

    /**
     * A new child with a unique key that sorts after the keys pushed before it.
     */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            pushCount++;
            return child(String.format("-%013d%06d", System.currentTimeMillis(), pushCount));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (root) {
            Map<String, Object> node = root;
            for (String part : path.subList(0, path.size() - 1)) {
                Object next = node.get(part);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(part, next);
                }
                node = (Map<String, Object>) next;
            }
            try {
                if (value == null) {
                    node.remove(getKey());
                } else {
                    node.put(getKey(), toTreeValue(value));
                }
            } catch (IllegalAccessException e) {
                return new Task<>(false);
            }
        }
        return new Task<>(true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object node;
        synchronized (root) {
            node = root;
            for (String part : path) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            }
        }
        listener.onDataChange(new DataSnapshot(node));
    }

    private static Object toTreeValue(Object value) throws IllegalAccessException {
        if (value instanceof Number || value instanceof String || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> fields = new TreeMap<>();
        for (Field field : value.getClass().getFields()) {
            Object fieldValue = field.get(value);
            if (!Modifier.isStatic(field.getModifiers()) && fieldValue != null) {
                fields.put(field.getName(), toTreeValue(fieldValue));
            }
        }
        return fields;
    }
}
