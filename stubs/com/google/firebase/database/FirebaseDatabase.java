/*
 * Stand-in for the Firebase Realtime Database (client and server, not served here): one tree of
 * values in memory, shared by everything in this process and addressed by "/"-separated paths.
 * A node left without children disappears. Listeners hear of the value at their path when they
 * are added and again whenever it changes, through the main looper, until they are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static class Registration {
        final DatabaseReference reference;
        final ValueEventListener listener;
        Object lastValue;

        Registration(DatabaseReference reference, ValueEventListener listener, Object lastValue) {
            this.reference = reference;
            this.listener = listener;
            this.lastValue = lastValue;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String[] keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/"))
            if (!key.isEmpty())
                keys.add(key);
        return keys.toArray(new String[0]);
    }

    /** A copy of the value at path, or null where nothing is stored. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /**
     * Non-map values are stored as given, so an Integer reads back as an Integer; Firebase returns
     * whole numbers as Long and turns objects into maps.
     */
    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            copy.put(entry.getKey().toString(), copy(entry.getValue()));
        return copy.isEmpty() ? null : copy;
    }

    /** Stores value at path, or deletes the node when value is null. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = keys(path);
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (TreeMap<String, Object>) child;
        }
        // A path with no keys, the root, empties the whole tree whatever the value, whereas
        // Firebase stores a non-null value there.
        if (keys.length == 0)
            root.clear();
        else if (value == null)
            node.remove(keys[keys.length - 1]);
        else
            node.put(keys[keys.length - 1], copy(value));
        prune(root);
        for (Registration registration : registrations) {
            Object current = read(registration.reference.getPath());
            if (!Objects.equals(current, registration.lastValue)) {
                registration.lastValue = current;
                deliver(registration.reference, registration.listener, current);
            }
        }
    }

    private static void prune(Map<String, Object> node) {
        Iterator<Object> children = node.values().iterator();
        while (children.hasNext()) {
            Object child = children.next();
            if (child instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) child;
                prune(map);
                if (map.isEmpty())
                    children.remove();
            }
        }
    }

    synchronized void listen(DatabaseReference reference, ValueEventListener listener, boolean keep) {
        Object current = read(reference.getPath());
        if (keep)
            registrations.add(new Registration(reference, listener, current));
        deliver(reference, listener, current);
    }

    /** Ends what listen kept for this listener at this reference's path. */
    synchronized void unlisten(DatabaseReference reference, ValueEventListener listener) {
        Iterator<Registration> kept = registrations.iterator();
        while (kept.hasNext()) {
            Registration registration = kept.next();
            if (registration.listener == listener && registration.reference.getPath().equals(reference.getPath()))
                kept.remove();
        }
    }

    private void deliver(final DatabaseReference reference, final ValueEventListener listener, final Object value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(reference, value));
            }
        });
    }
}
