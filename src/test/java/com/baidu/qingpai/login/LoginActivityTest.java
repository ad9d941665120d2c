/*
 * Fills only the account field of LoginActivity and submits it. The form must show the prompt
 * toast asking for account and password, stay open, and leave the account manager not logged in.
 */
package com.baidu.qingpai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.baidu.qingpai.R;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyPasswordIsRefused() {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.login_account)).setText("alice");
        form.findViewById(R.id.login_submit).performClick();
        assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // No login reached the account manager, so it still reports no user.
        assertFalse(SapiAccountManager.getInstance().isLogin());
    }
}
