// Stand-in for Firebase's snapshot (no registry here serves Firebase): a read of one node of the
// in-memory tree, a Map for a node with children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /**
     * Numbers convert to the asked number class; a value of another class reads as null.
     */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number && type == Float.class) {
            return type.cast(((Number) value).floatValue());
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
