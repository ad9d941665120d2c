/*
 * About screen with a back title bar, the installed version name, a share button and a button that
 * reopens the guide. Sharing opens a chooser for a result. onActivityResult turns the outcome into
 * onSuccess or onCancel on ShareCallback, and a missing chooser becomes onFailure.
 */
package com.baidu.qingpai;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * About screen: the app's version, sharing the app, and the guide again.
 */
public class AboutSettings extends Activity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult pick out the share chooser's result from any other.
     */
    private static final int REQUEST_SHARE = 1;
    private final ShareCallback shareCallback = new ShareCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paipaile_about);

        View titleView = findViewById(R.id.about_title);
        ((TextView) titleView.findViewById(R.id.title_text)).setText("关于");
        titleView.findViewById(R.id.title_back).setOnClickListener(this);

        // Stays empty if the package lookup fails, so the label then shows only its prefix.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + version);

        findViewById(R.id.about_share).setOnClickListener(this);
        findViewById(R.id.about_guide).setOnClickListener(this);
    }

    private void shareApp() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "推荐你用" + getString(R.string.app_name));
        try {
            // Started for a result so that onActivityResult sees REQUEST_SHARE when the chooser
            // closes.
            startActivityForResult(Intent.createChooser(send, "分享"), REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            // No activity could show the chooser. This is reported as failure code -1 with the
            // exception's message.
            shareCallback.onFailure(-1, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // Any code other than RESULT_OK, including RESULT_CANCELED, is reported as a cancel.
            if (resultCode == RESULT_OK) {
                shareCallback.onSuccess();
            } else {
                shareCallback.onCancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_share:
                shareApp();
                break;
            case R.id.about_guide:
                Intent guide = new Intent(this, PaiPaiLeGuide.class);
                guide.putExtra("fromSetting", false);
                startActivity(guide);
                break;
            // The back arrow of the title bar closes this screen.
            case R.id.title_back:
                finish();
                break;
        }
    }
}
