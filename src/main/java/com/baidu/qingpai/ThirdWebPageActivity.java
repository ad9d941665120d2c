/*
 * Hosts a WebBrowserView that opens the URL from the intent, or a default page when none is given,
 * with a top bar and a bottom navigation bar. The activity serves as the browser's page and window
 * callback: creating a popup window shows the bottom bar. While that bar is visible, page start
 * and finish events swap the refresh button between its refresh and cancel_loading ids and update
 * back/forward enablement. Forward, refresh and close act only on the popup web view, while back
 * falls through from the popup to the main view and then to finishing the activity. Lifecycle
 * methods pause, resume and destroy both web views.
 */
package com.baidu.qingpai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.qingpai.ui.WebBrowserView;
import com.baidu.qingpai.ui.WebPageListener;
import com.baidu.qingpai.ui.WebWindowListener;
import com.baidu.qingpai.util.Utility;
import com.baidu.qingpai.viewpager.MainViewPager;

public class ThirdWebPageActivity extends Activity implements
		View.OnClickListener, WebWindowListener, WebPageListener {

	private WebBrowserView browserView;

	// 顶部栏
	private ViewGroup actionBar;
	private EditText searchInput;
	private ImageView actionBarBackButton;
	private ImageView cameraButton;
	/**
	 * Set only when the intent carries a URL and a third_key_word extra; onResume copies it back
	 * into the search box.
	 */
	private String keyWord;

	// 底部栏
	private ViewGroup bottomBar;
	private ImageView bottomGoBackButton;
	private ImageView bottomGoForwardButton;
	private ImageView bottomRefreshButton;
	private ImageView bottomCloseButton;

	private void initViews() {
		// 初始化浏览器窗口
		browserView = (WebBrowserView) findViewById(R.id.web_browser_container);
		browserView.setPageCallback(this);
		browserView.setWebCallback(this);

		// 初始化顶部栏
		actionBar = (ViewGroup) findViewById(R.id.result_action_bar_third);
		actionBar.requestFocus();
		searchInput = (EditText) findViewById(R.id.search_third);
		searchInput.setOnTouchListener(searchTouchListener);
		searchInput.setText("");

		actionBarBackButton = (ImageView) findViewById(R.id.action_bar_back_third);
		actionBarBackButton.setOnClickListener(this);
		cameraButton = (ImageView) findViewById(R.id.start_camera_third);
		cameraButton.setOnClickListener(this);

		// 初始化底部栏
		bottomBar = (ViewGroup) findViewById(R.id.result_bottom_bar_third);
		bottomGoBackButton = (ImageView) findViewById(R.id.bottom_go_back_third);
		bottomGoBackButton.setOnClickListener(this);
		// 后退、前进按键初始灰化
		bottomGoBackButton.setEnabled(false);
		bottomGoForwardButton = (ImageView) findViewById(R.id.bottom_go_forward_third);
		bottomGoForwardButton.setOnClickListener(this);
		bottomGoForwardButton.setEnabled(false);
		bottomRefreshButton = (ImageView) findViewById(R.id.bottom_refresh_third);
		bottomRefreshButton.setOnClickListener(this);
		bottomCloseButton = (ImageView) findViewById(R.id.bottom_close_third);
		bottomCloseButton.setOnClickListener(this);

		// 设置初始显示的url
		String url = getIntent().getStringExtra("url");
		// A null or empty url extra loads the default page and leaves the search box empty.
		if (null == url || url.length() == 0) {
			browserView.getWebView().loadUrl("http://m.baidu.com");
		} else {
			browserView.getWebView().loadUrl(url);
			keyWord = getIntent().getStringExtra("third_key_word");
			if (null != keyWord) {
				searchInput.setText(keyWord);
			} else {
				searchInput.setText("");
			}
		}
	}

	/**
	 * Builds the search URL from the keyword, opens it in GeneralRecognitionResultActivity and
	 * switches the bars to top-only.
	 */
	void searchKeyword(String keyWord) {
		
		String url = String.format("http://search-api.example/api/proxy/search?word=%1$s&pn=1", keyWord);
		startResultActivity(url, keyWord);
		actionBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Consumes every touch event, so the field never takes typing here. A press focuses it; a
	 * release opens PaiPaiLeSearch with an empty keyword and type "back", then finishes this
	 * activity.
	 */
	private View.OnTouchListener searchTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
				break;

			case MotionEvent.ACTION_UP:
				Intent intent = new Intent(ThirdWebPageActivity.this,
						PaiPaiLeSearch.class);
				intent.putExtra("keyword", "");
				intent.putExtra("type", "back");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
				break;

			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			return true;
		}
	};

	private void startResultActivity(String url, String keyword) {

		Intent i = new Intent(this, GeneralRecognitionResultActivity.class);
		i.putExtra("url", url);
		i.putExtra("key_word", keyword);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Popup history is walked first; once the popup cannot go back, it is paused, destroyed and
	 * detached, and the bottom bar is hidden. With no popup, the main web view goes back, or the
	 * activity finishes when that view has no history.
	 */
	private void goBack() {
		WebView popupWebView = browserView.getPopupWebView();

		if (popupWebView != null) {
			if (popupWebView.canGoBack()) {
				popupWebView.goBack();
			} else {
				Utility.pauseWebView(popupWebView);
				popupWebView.destroy();
				browserView.removePopupWebView();
				bottomBar.setVisibility(View.GONE);
			}
		} else {
			if (browserView.getWebView() != null
					&& browserView.getWebView().canGoBack()) {
				browserView.getWebView().goBack();
			} else {
				finishPage();
			}
		}
	}

	private void openCamera() {
		// Sets a static scan mode on MainViewPager before launching; CLEAR_TOP reuses an existing
		// PaiPaiLeActivity in the task by finishing the activities above it.
		MainViewPager.setScanMode(1);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, PaiPaiLeActivity.class);
		startActivity(intent);
	}

	/**
	 * Forward and reload act only on the popup web view, so with no popup these taps do nothing.
	 */
	private void goForward() {
		WebView popupWebView = browserView.getPopupWebView();
		if (popupWebView != null && popupWebView.canGoForward()) {
			popupWebView.goForward();
		}
	}

	private void reloadPage() {
		WebView popupWebView = browserView.getPopupWebView();
		if (popupWebView != null) {
			popupWebView.reload();
		}
	}

	private void closeBrowser() {
		WebView popupWebView = browserView.getPopupWebView();
		if (popupWebView != null) {
			Utility.pauseWebView(popupWebView);
			popupWebView.destroy();
		}
		// removePopupWebView runs even when no popup exists, and the bars return to top-only.
		browserView.removePopupWebView();
		actionBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.GONE);
	}

	private void stopLoading() {
		WebView webView = browserView.getPopupWebView();
		if (webView != null) {
			webView.stopLoading();
		}
		// The id doubles as loading state. Restoring bottom_refresh_third and its icon mirrors the
		// swap done in onPageStarted.
		if (bottomRefreshButton.getId() == R.id.cancel_loading) {
			bottomRefreshButton.setId(R.id.bottom_refresh_third);
			bottomRefreshButton
					.setImageResource(R.drawable.paipaile_navigation_refresh);
		}
	}

	private void finishPage() {
		finish();
	}

	@Override
	public void onWindowClosed(WebView view) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Updates only while the bottom bar is visible, which onWindowCreated turns on;
		// back/forward enablement follows the finished view's own history.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			if (view != null) {
				bottomGoBackButton.setEnabled(view.canGoBack());
				bottomGoForwardButton.setEnabled(view.canGoForward());
			}
			if (bottomRefreshButton.getId() == R.id.cancel_loading) {
				bottomRefreshButton.setId(R.id.bottom_refresh_third);
				bottomRefreshButton
						.setImageResource(R.drawable.paipaile_navigation_refresh);
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (bottomBar.getVisibility() == View.VISIBLE) {
			// Swapping the id routes the next tap to the cancel_loading case, which calls
			// stopLoading instead of reloadPage.
			if (bottomRefreshButton.getId() == R.id.bottom_refresh_third) {
				bottomRefreshButton.setId(R.id.cancel_loading);
				bottomRefreshButton
						.setImageResource(R.drawable.paipaile_navigation_cancel);
			}
		}
	}

	@Override
	public boolean onWindowCreated(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// Both bars are shown when a popup window is created. closeBrowser and goBack hide the
		// bottom bar again.
		actionBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		// Cases match the refresh button's current id, so the same view triggers reloadPage or
		// stopLoading depending on whether a page is loading.
		switch (v.getId()) {

		case R.id.cancel_loading:
			stopLoading();
			break;
		case R.id.action_bar_back_third:
			goBack();
			break;

		case R.id.start_camera_third:
			openCamera();
			break;

		case R.id.bottom_go_back_third:
			goBack();
			break;

		case R.id.bottom_go_forward_third:
			goForward();
			break;

		case R.id.bottom_refresh_third:
			reloadPage();
			break;

		case R.id.bottom_close_third:
			closeBrowser();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.paipaile_third_web_page);
		initViews();
	}

	@Override
	public void onDestroy() {
		// The main and popup web views are each cleared of child views and destroyed before the
		// superclass teardown.
		if (browserView.getWebView() != null) {
			browserView.getWebView().removeAllViews();
			browserView.getWebView().destroy();
		}

		if (browserView.getPopupWebView() != null) {
			browserView.getPopupWebView().removeAllViews();
			browserView.getPopupWebView().destroy();
		}

		super.onDestroy();
	}

	/**
	 * Only read here, by the pause and resume helpers; it keeps its initial false value within
	 * this class.
	 */
	private boolean timersPaused = false;

	@Override
	public void onPause() {
		// The popup is paused before the main view, and both are paused before super.onPause.
		Utility.pauseWebViewConditionally(browserView.getPopupWebView(),
				timersPaused);
		Utility.pauseWebViewConditionally(browserView.getWebView(),
				timersPaused);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restores the keyword and places the cursor after its last character.
		if (null != keyWord) {
			searchInput.setText(keyWord);
			searchInput.setSelection(keyWord.length());

		}
		Utility.resumeWebView(browserView.getPopupWebView(),
				timersPaused);
		Utility.resumeWebView(browserView.getWebView(),
				timersPaused);
		super.onResume();
	}
}
