/*
 * Opens the settings activity against a package whose cache is 2048 bytes and checks three
 * actions. Switch clicks are stored in the qingpaiconfig preferences and read back when the
 * activity is reopened. Confirming cache cleaning shows zero and one toast. Confirming logout
 * signs out and finishes the activity.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaiPaiLeCenterSettingTest {

    private Context context;

    @Before
    public void cacheOfTwoKilobytes() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        PackageStats stats = new PackageStats(context.getPackageName());
        stats.cacheSize = 2048;
        shadowOf(pm).addPackage(info, stats);
    }

    private PaiPaiLeCenterSetting open() {
        PaiPaiLeCenterSetting settings = Robolectric.buildActivity(PaiPaiLeCenterSetting.class).setup().get();
        // Drains the main looper so anything the activity posts while opening, such as the
        // cache-size display, has run.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void switchesAreKept() {
        PaiPaiLeCenterSetting settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.save_pic_switch_opens).getVisibility());
        // Both switches start on; one click each turns them off, and both values read false even
        // though true is the default.
        settings.findViewById(R.id.save_img_switch_all).performClick();
        settings.findViewById(R.id.receive_msg_switch_all).performClick();
        assertFalse(context.getSharedPreferences("qingpaiconfig", 0).getBoolean("isAutoSavePicture", true));
        assertFalse(context.getSharedPreferences("qingpaiconfig", 0).getBoolean("isOpenAutoRecMsg", true));

        // A new instance reads the stored values and shows the closed state of both switches.
        settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.save_pic_switch_close).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.receive_msg_switch_opens).getVisibility());
    }

    @Test
    public void cleaningTheCacheShowsZero() {
        PaiPaiLeCenterSetting settings = open();
        TextView size = (TextView) settings.findViewById(R.id.cacheSize);
        // Shown formatted the same way Formatter does for 2048 bytes.
        assertEquals(Formatter.formatFileSize(settings, 2048), size.getText().toString());

        settings.findViewById(R.id.cleanCache).performClick();
        // The left dialog button confirms; the size then reads "0.00B" and exactly one toast has
        // been shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        assertEquals("0.00B", size.getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutDialogSignsOut() {
        // A signed-in account is needed so logout has something to end.
        SapiAccountManager.getInstance().login("alice", "secret");
        PaiPaiLeCenterSetting settings = open();
        settings.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming signs out, finishes the activity and dismisses the dialog.
        dialog.findViewById(R.id.dialog_left_button).performClick();
        assertFalse(SapiAccountManager.getInstance().isLogin());
        assertTrue(settings.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
