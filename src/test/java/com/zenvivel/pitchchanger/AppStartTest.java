/*
 * Boots the app under Robolectric and checks the home screen it opens to when there are no
 * recordings. It first confirms that the Application object is the MSCApplication singleton and
 * that Remote Config has a value for "key_free". It then grants storage permissions and builds
 * MainActivity. Finally it checks the title text, that the no-data message is shown and that the
 * studio list is hidden.
 */
package com.zenvivel.pitchchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvivel.pitchchanger.activities.MainActivity;
import com.zenvivel.pitchchanger.bills.FirebaseBill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start job, as a phone runs it: the manifest's MSCApplication, then the launcher activity.
 * Also the README's start command: it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheHomeScreenWithItsEmptyState() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MSCApplication);
        assertSame(app, MSCApplication.getInstance());
        // Remote Config defaults from R.xml.remote_config are active
        assertFalse(FirebaseBill.getInstance().getConfig().getString("key_free").isEmpty());

        // Granted before buildActivity, because setup() runs the activity's whole start-up at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The try block closes the controller once the checks are done.
        try (ActivityController<MainActivity> controller =
                     Robolectric.buildActivity(MainActivity.class).setup()) {
            // Runs work that start-up posted, so the visibility checks see the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity home = controller.get();
            String title = ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
            // The title is two string resources joined by one space.
            assertEquals(home.getString(R.string.text_title_music) + " "
                    + home.getString(R.string.text_title_speed_changer), title);
            TextView noData = home.findViewById(R.id.tv_no_data);
            assertEquals(View.VISIBLE, noData.getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.rcv_studio).getVisibility());
            System.out.println("Home screen: title \"" + title + "\"; "
                    + "no recordings yet: \"" + noData.getText() + "\"");
        }
    }
}
