/*
 * Treats touches on the right edge of the search field as taps on its icon. A release there with
 * non-empty text hides the keyboard and searches that text.
 */
package com.baidu.qingpai;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.qingpai.util.Utility;

final class SearchClearTouchListener implements View.OnTouchListener {

    SearchClearTouchListener(final GeneralRecognitionResultActivity generalRecognitionResultActivity) {
        activity = generalRecognitionResultActivity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final EditText editText = (EditText)view;
        // 输入框右侧 27dp 的图标区域
        final int offsets = Utility.dpToPx(activity.getApplicationContext(), 27F);
        // Touch coordinates are relative to the view, so x is 0 at the field's left edge.
        final int x = (int)motionEvent.getX();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // If offsets is 54 px and the field is 600 px wide, any x above 546 hits the icon.
                // Consuming the down event there keeps the field from handling it.
                if (x > view.getWidth() - offsets) {
                    return true;
                } else {
                    return false;
                }
            }
            case MotionEvent.ACTION_UP: {
                if (x > view.getWidth() - offsets && TextUtils.isEmpty(editText.getText()) == false) {
                    // 点击图标区域时收起键盘并搜索输入的内容
                    Utility.hideKeyboard(activity.getApplicationContext(), editText);
                    activity.searchKeyword(editText.getText().toString());
                    return true;
                }
                // Releases elsewhere, or on the icon with empty text, are left to the field's own
                // handling.
                return false;
            }
            default: {
                return false;
            }
        }
    }

    final GeneralRecognitionResultActivity activity;

}
