/*
 * Drives PersonalCenterActivity through three user flows. The login row starts LoginActivity for a
 * result, and the signed-in name replaces that row once the result comes back. After a logout, a
 * second account receives its own portrait rather than the first account's cached one. The
 * settings and about rows each open their screen. The portrait test runs against a started
 * RecognitionServer and uses native graphics so that bitmap pixels can be read.
 */
package com.baidu.qingpai.ui;

import static com.baidu.qingpai.CameraScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.qingpai.AboutSettings;
import com.baidu.qingpai.PaiPaiLeCenterSetting;
import com.baidu.qingpai.R;
import com.baidu.qingpai.login.LoginActivity;
import com.baidu.qingpai.standin.RecognitionServer;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Test
    public void signingInThroughLoginShowsTheName() {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        View login = center.findViewById(R.id.personal_login);
        TextView name = (TextView) center.findViewById(R.id.personal_name);
        // While signed out, the login row shows and the name is hidden.
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, name.getVisibility());

        login.performClick();
        ShadowActivity.IntentForResult request = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.requestCode);

        // The form is built from the exact intent the center sent, so it runs as the started
        // activity would.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        ((EditText) form.findViewById(R.id.login_account)).setText("alice");
        ((EditText) form.findViewById(R.id.login_password)).setText("secret");
        form.findViewById(R.id.login_submit).performClick();
        assertTrue(form.isFinishing());
        // A successful login finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Matches the earlier request by its intent and returns RESULT_OK with no data intent, so
        // the name shown afterwards cannot come from the result itself.
        shadowOf(center).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("alice", name.getText().toString());
        // No portrait has been fetched in this test, so the default image is the one shown.
        assertEquals(View.VISIBLE, center.findViewById(R.id.personal_image_default).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondAccountGetsItsOwnPortraitAfterALogout() throws Exception {
        RecognitionServer server = RecognitionServer.start();
        // The server is stopped in finally so that a failed assertion does not leave it running.
        try {
            ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
            PersonalCenterActivity center = controller.get();
            SapiAccountManager.getInstance().login("alice", "secret");
            // Each change below is followed by a pause and resume, so the center meets it on
            // resume.
            controller.pause().resume();
            // cachedAvatar is static and read through the class, so it outlives this activity
            // instance; alice's portrait is in it after this line.
            waitFor(() -> PersonalCenterActivity.cachedAvatar != null);

            PaiPaiLeCenterSetting settings = Robolectric.buildActivity(PaiPaiLeCenterSetting.class).setup().get();
            settings.findViewById(R.id.logout).performClick();
            // The logout asks for confirmation; the left dialog button confirms it.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
            controller.pause().resume();

            SapiAccountManager.getInstance().login("bob", "secret");
            ConnectivityManager connectivity = (ConnectivityManager) center.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // With no active network bob's portrait cannot be fetched, so the center must show the
            // default image and not alice's cached one.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            controller.pause().resume();
            assertEquals(View.VISIBLE, center.defaultAvatar.getVisibility());
            assertEquals(View.GONE, center.avatarImage.getVisibility());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            controller.pause().resume();
            // Expected first pixel: opaque alpha over the low 24 bits of the name's hash; "bob"
            // hashes to 97717, which gives 0xff017db5.
            int bob = 0xff000000 | ("bob".hashCode() & 0xffffff);
            // Both conditions are needed: a visible image still holding alice's pixels must not
            // pass.
            waitFor(() -> center.avatarImage.getVisibility() == View.VISIBLE
                    && PersonalCenterActivity.cachedAvatar.getPixel(0, 0) == bob);
        } finally {
            server.stop();
        }
    }

    @Test
    public void rowsOpenSettingsAndAbout() {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.setings_setting).performClick();
        assertEquals(PaiPaiLeCenterSetting.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.about_setting).performClick();
        assertEquals(AboutSettings.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
