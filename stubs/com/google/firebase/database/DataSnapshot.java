/*
 * Stand-in for the Firebase Realtime Database (client and server, not served here): the value at a path when
 * it was read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference reference;
    private final Object value;

    DataSnapshot(DatabaseReference reference, Object value) {
        this.reference = reference;
        this.value = value;
    }

    public String getKey() {
        return reference.getKey();
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only casts, so a mismatch throws ClassCastException; Firebase converts, such as Long to
        // Integer or maps to objects.
        return valueType.cast(value);
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(reference.child(name), value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Object key : ((Map<?, ?>) value).keySet())
                children.add(child(key.toString()));
        return children;
    }

    public DatabaseReference getRef() {
        return reference;
    }
}
