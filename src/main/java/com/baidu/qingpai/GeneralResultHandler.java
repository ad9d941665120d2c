/*
 * Turns result-screen messages into UI changes. Codes 0 and 3 parse a lookup response for a result
 * URL and keyword and show the result, falling back to the no-goods view. Code 1 shows no goods,
 * code 2 shows the network error, and code 16 stores a keyword and fills the search box. Other
 * codes are ignored.
 */
package com.baidu.qingpai;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.qingpai.util.ResponseParser;

final class GeneralResultHandler extends Handler {

    GeneralResultHandler(final GeneralRecognitionResultActivity generalRecognitionResultActivity) {
        super();
        activity = generalRecognitionResultActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        msg.getData();

        switch (msg.what) {
            // Code 0 reads the response from the thread held in resultLoader. A missing loader, a
            // null response or an unparsable URL all end in showNoGoods.
            case 0: {
                if (activity.resultLoader != null) {
                    final String result = activity.resultLoader.getResult();
                    Log.d("GeneralRecognitionResultActivity", "result = " + result);
                    if (result != null) {
                        final String url = ResponseParser.parseUrlFromResponse(result);
                        final String keyword = ResponseParser.parseSearchKeyword(result);
                        if (url != null) {
                            Log.d("GeneralRecognitionResultActivity", "identify result url = " + url);
                            // The keyword may be null; only the URL decides success.
                            activity.showResult(url, keyword);
                            return;
                        }
                    }
                }
                activity.showNoGoods();
                return;
            }
            case 1: {
                activity.showNoGoods();
                return;
            }
            case 2: {
                activity.showNetError();
                return;
            }
            // Code 3 carries the response in msg.obj and uses the link-URL and detail-keyword
            // parsers instead of the ones code 0 uses.
            case 3: {
                final String responseStr = (String)msg.obj;
                if (responseStr != null) {
                    final String resultUrl = ResponseParser.parseLinkUrl(responseStr);
                    final String keyword = ResponseParser.parseDetailKeyword(responseStr);
                    if (resultUrl != null) {
                        activity.showResult(resultUrl, keyword);
                        return;
                    }
                }
                activity.showNoGoods();
                return;
            }
            // A null keyword leaves both the stored keyword and the search box unchanged.
            case 16: {
                final String keyWord = (String)msg.obj;
                Log.d("GeneralRecognitionResultActivity", "GET_JS_KEYWORD_SUCCESS getKeyword = " + keyWord);
                if (keyWord != null) {
                    activity.keyWord = keyWord;
                    activity.searchInput.setText(keyWord);
                }
                return;
            }
            default:
                return;
        }
    }

    final GeneralRecognitionResultActivity activity;
}
