/*
 * Collects an account and a password, checks that both are filled, and signs in on the click with
 * a SapiAccountManager.login call that returns the outcome directly. On success it sets RESULT_OK
 * and finishes. On failure it shows a toast and stays open.
 */
package com.baidu.qingpai.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.qingpai.R;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Account and password form. Signs in through the account manager and returns to the caller,
 * which re-reads the login state.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText accountText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paipaile_login);
        accountText = (EditText) findViewById(R.id.login_account);
        passwordText = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed, so spaces around the password are sent as typed. An account
        // made only of spaces counts as empty and brings up the prompt toast.
        String account = accountText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SapiAccountManager.getInstance().login(account, password)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }
}
