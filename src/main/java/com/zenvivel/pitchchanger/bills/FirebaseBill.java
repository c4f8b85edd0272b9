package com.zenvivel.pitchchanger.bills;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the one FirebaseRemoteConfig the application sets up at start, for the billing code to
 * read its keys from.
 */
public class FirebaseBill {

    private static FirebaseBill instance;

    private FirebaseRemoteConfig config;

    private FirebaseBill() {
    }

    public static synchronized FirebaseBill getInstance() {
        if (instance == null) {
            instance = new FirebaseBill();
        }
        return instance;
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }

    public void setConfig(FirebaseRemoteConfig config) {
        this.config = config;
    }
}
