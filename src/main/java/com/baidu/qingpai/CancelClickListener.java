/*
 * Click handler that cancels the owner's dialog and leaves the settings screen open.
 */
package com.baidu.qingpai;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    
    final PaiPaiLeCenterSetting owner;
    
    CancelClickListener(PaiPaiLeCenterSetting owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
    }
}
