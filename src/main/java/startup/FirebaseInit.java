package startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Initialises the default FirebaseApp once, before any database is asked for.
 */
public final class FirebaseInit {
    public static void initialize(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }
}
