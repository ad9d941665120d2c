/*
 * Web result page that starts in one of three ways: a barcode lookup, a cover lookup, or loading
 * the given url with its keyword at once. Both lookups are posted to messageHandler, so they run
 * after onCreate returns. showResult, showNoGoods and showNetError each leave one of the three
 * views visible. The page's script hands keywords in through KeywordScriptInterface and
 * postMessage. Links to another host open ThirdWebPageActivity with the current keyword, and
 * HomeWatcher only watches between onResume and onPause.
 */
package com.baidu.qingpai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.qingpai.barcode.DecodedBarcode;
import com.baidu.qingpai.identify.BarcodeIdentifyThread;
import com.baidu.qingpai.ui.WebBrowserView;
import com.baidu.qingpai.ui.WebPageListener;
import com.baidu.qingpai.util.HomeWatcher;

/**
 * Result page. It shows the "url" and "key_word" extras at once, looks up a "barcode" extra, or
 * reads the link of a "cover" lookup response, and offers a search box over the result that the
 * page's script can fill (KeywordScriptInterface).
 */
public class GeneralRecognitionResultActivity extends Activity implements WebPageListener {
	/**
	 * The search URL format of ThirdWebPageActivity.searchKeyword.
	 */
	static final String SEARCH_URL = "http://search-api.example/api/proxy/search?word=%1$s&pn=1";
	/**
	 * Receives the posted lookup runnables and the messages from postMessage, such as the script's
	 * keyword with what=16.
	 */
	final Handler messageHandler = new GeneralResultHandler(this);
	/**
	 * The running lookup, if any. cancelLoad cancels it and clears it.
	 */
	BarcodeIdentifyThread resultLoader;
	String keyWord;
	EditText searchInput;
	private WebBrowserView browserView;
	private View noGoodsView;
	private View netErrorView;
	/**
	 * Host of the last URL loaded through showResult. shouldOverrideUrlLoading compares each link
	 * against it.
	 */
	private String resultHost;
	private HomeWatcher homeWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paipaile_general_result);
		browserView = (WebBrowserView) findViewById(R.id.web_browser_container);
		browserView.setPageCallback(this);
		// Exposed to the page's script under the name "qingpai".
		browserView.getWebView().addJavascriptInterface(new KeywordScriptInterface(this), "qingpai");
		noGoodsView = findViewById(R.id.no_goods);
		netErrorView = findViewById(R.id.net_error);
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setOnTouchListener(new SearchClearTouchListener(this));

		Intent intent = getIntent();
		DecodedBarcode barcode = (DecodedBarcode) intent.getSerializableExtra("barcode");
		String cover = intent.getStringExtra("cover");
		// A barcode takes precedence over a cover, and the url and key_word extras are read only
		// when neither is present.
		if (barcode != null) {
			// Posted rather than run directly, so the lookup starts after the layout is set up and
			// onCreate has returned.
			messageHandler.post(new BarcodeIdentifyRunnable(this, barcode.getContent()));
		} else if (cover != null) {
			messageHandler.post(new DelayedIdentifyRunnable(this, cover));
		} else {
			showResult(intent.getStringExtra("url"), intent.getStringExtra("key_word"));
		}
	}

	final void postMessage(String obj, int what) {
		// Lets callers on other threads, such as script calls, reach the handler. The what value
		// chooses how the handler treats obj.
		messageHandler.obtainMessage(what, obj).sendToTarget();
	}

	final void showResult(String url, String keyword) {
		keyWord = keyword;
		// keyWord is set even when keyword is null, but then the search box keeps its current
		// text.
		if (keyword != null) {
			searchInput.setText(keyword);
		}
		noGoodsView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		browserView.setVisibility(View.VISIBLE);
		// A null or empty url only switches the views. The current page and resultHost stay as
		// they were.
		if (!TextUtils.isEmpty(url)) {
			resultHost = Uri.parse(url).getHost();
			browserView.getWebView().loadUrl(url);
		}
	}

	final void showNoGoods() {
		browserView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		noGoodsView.setVisibility(View.VISIBLE);
	}

	final void showNetError() {
		browserView.setVisibility(View.GONE);
		noGoodsView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the results page of the keyword.
	 */
	final void searchKeyword(String keyword) {
		// The keyword fills %1$s as it is, with no URL encoding. For example, "tea" gives
		// word=tea&pn=1.
		showResult(String.format(SEARCH_URL, keyword), keyword);
	}

	/**
	 * The loader is dropped after cancel, so calling this again does not cancel it twice.
	 */
	final void cancelLoad() {
		if (resultLoader != null) {
			resultLoader.cancel();
			resultLoader = null;
		}
		browserView.getWebView().stopLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Created once and restarted on each resume. onPause stops it, so it only watches while
		// this page is in front.
		if (homeWatcher == null) {
			homeWatcher = new HomeWatcher(this);
			homeWatcher.setListener(new ResultPageHomeListener(this));
		}
		homeWatcher.startWatching();
	}

	@Override
	protected void onPause() {
		homeWatcher.stopWatching();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity is torn down.
		browserView.getWebView().destroy();
		super.onDestroy();
	}

	/**
	 * Links to other sites open in the third-party page.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String host = Uri.parse(url).getHost();
		// Loads in place when no result host is known yet, the link has no host, or the host
		// matches. For example, with resultHost a.com, a link to b.com opens the third-party page
		// and returns true, so this WebView does not load it.
		if (resultHost == null || host == null || host.equals(resultHost)) {
			return false;
		}
		Intent intent = new Intent(this, ThirdWebPageActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("third_key_word", keyWord);
		startActivity(intent);
		return true;
	}

	/**
	 * Page start and finish need no handling here.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}
}
