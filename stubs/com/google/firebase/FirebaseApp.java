// Stand-in for Firebase's app registry (no registry here serves Firebase): keeps the
// initialised apps of this process.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = new FirebaseApp();
        apps.add(app);
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
