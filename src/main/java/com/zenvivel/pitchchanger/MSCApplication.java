/*
 * On process start, stores a static reference to the application and creates the FFmpeg helper
 * once. It then gives the Firebase Remote Config instance to FirebaseBill and loads defaults from
 * an XML resource. A fetch with a 3600-second cache follows, and on success a fetch-and-activate
 * runs on the config that FirebaseBill holds.
 */
package com.zenvivel.pitchchanger;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvivel.pitchchanger.bills.FirebaseBill;
import com.zenvivel.pitchchanger.ffmpeg.FFmpeg;

public class MSCApplication extends Application {


    private static MSCApplication INSTANCE = null;
    private FFmpeg fFmpeg;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        loadFFMpegLibrary();

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseBill.getInstance().setConfig(firebaseRemoteConfig);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config);
        firebaseRemoteConfig.fetch(3600L).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                FirebaseBill.getInstance().getConfig().fetchAndActivate();
            }
        });
    }

    /**
     * Returns the instance stored in onCreate; a new MSCApplication is constructed only if this is
     * called before onCreate has run.
     */
    public static MSCApplication getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MSCApplication();
        }
        return INSTANCE;
    }

    private void loadFFMpegLibrary() {
        if (fFmpeg == null) {
            fFmpeg = FFmpeg.getInstance(this);
            fFmpeg.isSupported();
        }
    }
}
