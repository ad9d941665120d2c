/*
 * Logs the account out only when a login is active, but always shows the logout toast, dismisses
 * the owner's dialog and finishes the settings activity, so the toast appears even when nobody was
 * logged in.
 */
package com.baidu.qingpai;

import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;

class LogoutClickListener implements View.OnClickListener{
    
    final PaiPaiLeCenterSetting owner;
    
    LogoutClickListener(PaiPaiLeCenterSetting owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (SapiAccountManager.getInstance().isLogin()) {
            SapiAccountManager.getInstance().logout();
        }
        Toast.makeText(owner.getApplicationContext(), "退出登录成功", Toast.LENGTH_SHORT).show();
        owner.dialog.dismiss();
        owner.finish();
    }
}
