package com.baidu.qingpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.qingpai.AboutSettings;
import com.baidu.qingpai.PaiPaiLeCenterSetting;
import com.baidu.qingpai.R;
import com.baidu.qingpai.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Test
    public void signingInThroughLoginShowsTheName() {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        View login = center.findViewById(R.id.personal_login);
        TextView name = (TextView) center.findViewById(R.id.personal_name);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, name.getVisibility());

        login.performClick();
        ShadowActivity.IntentForResult request = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.requestCode);

        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        ((EditText) form.findViewById(R.id.login_account)).setText("alice");
        ((EditText) form.findViewById(R.id.login_password)).setText("secret");
        form.findViewById(R.id.login_submit).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(center).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("alice", name.getText().toString());
        assertEquals(View.VISIBLE, center.findViewById(R.id.personal_image_default).getVisibility());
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
