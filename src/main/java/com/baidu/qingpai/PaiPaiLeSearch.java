package com.baidu.qingpai;

import android.app.Activity;

/**
 * Search page, opened from the third-party page with "keyword" and "type".
 */
public class PaiPaiLeSearch extends Activity {
}
