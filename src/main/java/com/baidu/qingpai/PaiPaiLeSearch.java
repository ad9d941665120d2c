package com.baidu.qingpai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.baidu.qingpai.util.Utility;

/**
 * Search page, opened from the third-party page with "keyword" and "type". A typed keyword opens
 * its results page, in the search URL format of ThirdWebPageActivity.searchKeyword.
 */
public class PaiPaiLeSearch extends Activity implements View.OnClickListener {

	private EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paipaile_search);
		searchInput = (EditText) findViewById(R.id.search_keyword);
		String keyword = getIntent().getStringExtra("keyword");
		if (keyword != null) {
			searchInput.setText(keyword);
		}
		findViewById(R.id.search_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = searchInput.getText().toString();
		// An empty keyword searches nothing.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		Utility.hideKeyboard(getApplicationContext(), searchInput);
		String url = String.format(GeneralRecognitionResultActivity.SEARCH_URL, keyword);
		Intent intent = new Intent(this, GeneralRecognitionResultActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("key_word", keyword);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
}
