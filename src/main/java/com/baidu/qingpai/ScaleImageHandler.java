/*
 * Dispatches ScaleImageActivity's messages by their what code. Code 0 reads the finished identify
 * task's result, codes 1 and 2 cancel an identify in progress, and 503 and 504 report the outcome
 * of BitmapLoadTask. A button id equal to cancel_identify marks an identify in progress, so resets
 * and cancels only happen in that state.
 */
package com.baidu.qingpai;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.qingpai.util.ResponseParser;

class ScaleImageHandler extends Handler {

    final ScaleImageActivity owner;
    
    ScaleImageHandler(ScaleImageActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg){

        super.handleMessage(msg);

        msg.getData();
        String url = null;
        String resultTitle = null;
        String result = null;

        switch (msg.what) {
            case 0:
                if (owner.identifyButton.getId() == R.id.cancel_identify) {
                    owner.resetIdentifyViews();
                }

                if (owner.identifyTask != null) {
                    result = owner.identifyTask.getResult();
                    Log.d("ScaleImageActivity", "result = " + result);

                    // The result activity opens only when both the response and its parsed url are
                    // non-null; otherwise the message ends quietly after the reset.
                    if (result != null) {
                        url = ResponseParser.parseUrl(result);
                        resultTitle = ResponseParser.parseKeyword(result);
                        Log.d("ScaleImageActivity", "identify result url = " + resultTitle);

                        if (url != null) {
                            owner.startResultActivity(url, resultTitle);
                        }
                    }
                }

                break;
            case 1:
                if (owner.identifyButton.getId() == R.id.cancel_identify) {
                    owner.cancelIdentify();
                }
                break;
            case 503:
                owner.showIdentifyView();
                break;
            case 504:
               
                // Sent by BitmapLoadTask when the loader returns null.
                Toast.makeText(owner.getApplicationContext(), owner.getApplicationContext().getString(R.string.image_file_format_error), Toast.LENGTH_LONG).show();
                
                break;
            // Unlike code 1, this case shows the network toast even when no identify was in
            // progress.
            case 2:
                if(owner.identifyButton.getId() == R.id.cancel_identify){
                    owner.cancelIdentify();
                }
                Toast.makeText(owner, owner.getString(R.string.network_not_stable), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
