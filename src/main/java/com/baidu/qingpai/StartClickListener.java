/*
 * Click handler for the guide's last-page button that forwards the click to
 * GuidePagerAdapter.enterApp.
 */
package com.baidu.qingpai;

import android.view.View;

class StartClickListener implements View.OnClickListener{
    
    final GuidePagerAdapter owner;
    
    StartClickListener(GuidePagerAdapter owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.enterApp();
    }
}
