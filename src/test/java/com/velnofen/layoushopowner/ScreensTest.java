/*
 * Opens every activity in the app's manifest in turn and checks that each inflates a layout
 * holding main_layout, so any screen that fails to launch fails the test.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.data.item.LoginUserDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestBase {

    /** Every activity of the manifest opens with a logged-in user, its layout and views in place. */
    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        // The user is set directly, so screens open as for user 1001 of shop 1 without a login.
        AppConfig.loginUser = new LoginUserDao();
        AppConfig.loginUser.userId = "1001";
        AppConfig.loginUser.shopId = 1;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("com.velnofen.layoushopowner", PackageManager.GET_ACTIVITIES).activities;
        // Pins the manifest at 23 screens; adding or removing one needs this number changed.
        assertEquals(23, activities.length);
        for (ActivityInfo info : activities) {
            Activity activity = open(Class.forName(info.name).asSubclass(Activity.class), null);
            assertNotNull(info.name, activity.findViewById(R.id.main_layout));
        }
    }
}
