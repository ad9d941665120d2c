/*
 * Shows the account area. On each resume it asks the login SDK for the state and shows either a
 * login button or the user's display name and avatar; it also routes the settings, about and back
 * items. showLoggedIn displays the static cached avatar or a default image. When the network is
 * up, it then starts loading the avatar, either from a known URL through PortraitLoadTask or by
 * requesting user info with the session's bduss through UserInfoCallback. Login runs LoginActivity
 * with request code 0, whose result triggers another refresh, and onStop cancels a pending
 * portrait task.
 */
package com.baidu.qingpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.qingpai.AboutSettings;
import com.baidu.qingpai.PaiPaiLeCenterSetting;
import com.baidu.qingpai.R;
import com.baidu.qingpai.login.LoginActivity;
import com.baidu.qingpai.util.Utility;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class PersonalCenterActivity extends Activity implements View.OnClickListener
{
    private ImageView backButton;
    ImageView avatarImage;
    private TextView nameText;
    private ImageView loginButton;
    ImageView defaultAvatar;
    private RelativeLayout settingItem;
    private RelativeLayout aboutItem;
    private String displayName;
    private String bduss;
    /**
     * Static, so a loaded avatar outlives this screen's instances while the process lives; logout
     * clears it.
     */
    static Bitmap cachedAvatar;
    String avatarUrl;
    AsyncTask<String, Void, Bitmap> loadTask;
    
    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.personal_image);
        defaultAvatar = (ImageView) findViewById(R.id.personal_image_default);
        nameText = (TextView) findViewById(R.id.personal_name);
        loginButton = (ImageView) findViewById(R.id.personal_login);
        loginButton.setOnClickListener(this);
        settingItem = (RelativeLayout) findViewById(R.id.setings_setting);
        settingItem.setOnClickListener(this);
        aboutItem = (RelativeLayout) findViewById(R.id.about_setting);
        aboutItem.setOnClickListener(this);
    }

    private void refreshLoginState() {
        if (SapiAccountManager.getInstance().isLogin()) {
            Log.d("PersonalCenterActivity", "Jordan LoginSuccess");
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }
    
    final void showLoggedOut() {
        avatarImage.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        defaultAvatar.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        // Clearing the URL and the cached image makes the next login fetch user info afresh
        // instead of showing the previous account's avatar.
        avatarUrl = null;
        cachedAvatar = null;
    }
    
    private void showLoggedIn() {
        displayName = SapiAccountManager.getInstance().getSession("displayname");
        bduss = SapiAccountManager.getInstance().getSession("bduss");
        loginButton.setVisibility(View.GONE);
        nameText.setText(displayName);
        nameText.setVisibility(View.VISIBLE);
        // With a cached bitmap the real avatar shows at once; otherwise the default placeholder
        // shows while loading runs.
        if(cachedAvatar != null){
            avatarImage.setImageBitmap(cachedAvatar);
            defaultAvatar.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            avatarImage.invalidate();
        }else{
            avatarImage.setVisibility(View.GONE);
            defaultAvatar.setVisibility(View.VISIBLE);
        }
        if(Utility.isNetworkAvailable(this)){
            loadAvatar();
        }
    }
    
    private void loadAvatar(){
        // Only this branch assigns loadTask, so onStop cancels portrait downloads but not a
        // user-info request.
        if(!TextUtils.isEmpty(avatarUrl)){
            loadTask = new PortraitLoadTask(this).execute(new String[]{avatarUrl});
        }else{
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this), session.bduss);
            
        }
    }
    
    private void openAbout(){
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), AboutSettings.class);
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the result code, so a cancelled login just shows the logged-out view
        // again. The onResume that follows refreshes once more.
        if(requestCode == 0){
            refreshLoginState();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_login:
                startActivityForResult(new Intent(this, LoginActivity.class), 0);
                break;
            
            case R.id.setings_setting:
            	Intent settings = new Intent(PersonalCenterActivity.this, PaiPaiLeCenterSetting.class);
            	// Records one count per click under the given event id and label.
            	StatService.onEvent(PersonalCenterActivity.this, "settingclicks", "设置页面点击量", 1);
    			this.startActivity(settings);
                break;
                
            case R.id.about_setting:
                StatService.onEvent(PersonalCenterActivity.this, "about2.0clicks", "2.0关于点击量", 1);
                openAbout();
                break;
                
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paipaile_personal_center);
        initViews();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        refreshLoginState();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if(loadTask != null){
            // cancel(true) may interrupt a running download. The field is not cleared, and
            // cancelling a finished task has no effect.
            loadTask.cancel(true);
        }
    }
}
