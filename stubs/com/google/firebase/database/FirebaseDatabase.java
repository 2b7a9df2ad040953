// Stand-in for Firebase Realtime Database (no registry here serves Firebase): one in-memory tree
// per database URL, kept for the life of the process.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private final Map<String, Object> root = new TreeMap<>();

    private FirebaseDatabase() {
    }

    /**
     * Refuses, as the real one does, before FirebaseApp is initialised.
     */
    public static synchronized FirebaseDatabase getInstance(String url) {
        if (FirebaseApp.getApps(null).isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instances.computeIfAbsent(url, u -> new FirebaseDatabase());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, new ArrayList<>()).child(path);
    }
}
