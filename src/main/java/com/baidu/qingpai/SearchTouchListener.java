/*
 * Treats touches in the rightmost strip of the search field, Utility.dpToPx(27) pixels wide, as a
 * search tap that hides the keyboard and passes the text to owner.searchKeyword.
 */
package com.baidu.qingpai;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.qingpai.util.Utility;

class SearchTouchListener implements View.OnTouchListener{
    
    final ThirdWebPageActivity owner;
    
    SearchTouchListener(ThirdWebPageActivity owner){
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        EditText tv = (EditText) v;
        int drawableSize = Utility.dpToPx(owner.getApplicationContext(), 27.0f);

        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN in the strip stops the EditText from acting on the press. For
                // example, with width 600 and a 54 px strip, x must be above 546.
                if (x > v.getWidth() - drawableSize) {

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (x > v.getWidth() - drawableSize) {

                    // Empty text falls through to false, which lets the field handle the touch
                    // normally.
                    if (!TextUtils.isEmpty(tv.getText())) {
                        Utility.hideKeyboard(owner.getApplicationContext(), tv);
                        owner.searchKeyword(tv.getText().toString());

                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
