/*
 * Builds DeviceInfo's info query from the app and a set-up LoginActivity after granting the
 * phone-state permission, then checks its channel and OS parameters. With nothing stored, from and
 * cfrom are both 0000. Once app_channle holds stored ids and the first run is marked done, those
 * ids are used. After the stored versioncode is changed from 1 to 2, cfrom goes back to 0000.
 */
package com.baidu.qingpai.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.baidu.qingpai.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private String query() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return DeviceInfo.buildInfoQuery(app, activity);
    }

    @Test
    public void manifestChannelGivesItsId() {
        String query = query();
        assertTrue(query, query.contains("&from=0000&"));
        assertTrue(query, query.endsWith("&cfrom=0000"));
        assertTrue(query, query.contains("&osname=baiduqingpaiapp&osbranch=a0&"));
    }

    @Test
    public void storedChannelsWinAfterFirstRunAndOnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // qingpaiconfig marks the first run as done; app_channle holds the stored from and cfrom
        // ids, its own first-run mark and the version code they were saved under.
        app.getSharedPreferences("qingpaiconfig", 0).edit().putBoolean("isFirstIn", false).commit();
        app.getSharedPreferences("app_channle", 0).edit().putString("from", "1002")
                .putBoolean("isFirstIn", false).putInt("versioncode", 1).putString("cfrom", "1005").commit();
        String query = query();
        assertTrue(query, query.contains("&from=1002&"));
        assertTrue(query, query.endsWith("&cfrom=1005"));

        app.getSharedPreferences("app_channle", 0).edit().putInt("versioncode", 2).commit();
        // query() runs twice here, once for the failure message and once for the check, and each
        // run builds a fresh LoginActivity.
        assertTrue(query(), query().endsWith("&cfrom=0000"));
    }
}
