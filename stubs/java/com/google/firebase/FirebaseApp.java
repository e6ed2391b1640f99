/*
 * Stand-in for Firebase (the outside service is not part of this build): initializeApp only
 * returns the one local instance; nothing connects anywhere.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
