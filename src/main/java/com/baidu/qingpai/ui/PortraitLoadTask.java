/*
 * Downloads an avatar bitmap from the URL passed to execute and shows it on
 * PersonalCenterActivity. onPreExecute cancels when there is no network, doInBackground fetches
 * and decodes the image on a worker thread, and onPostExecute swaps it into the activity's views
 * on the UI thread and keeps it in the static cachedAvatar. UserInfoCallback.loadPortrait starts
 * it.
 */
package com.baidu.qingpai.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.SapiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PortraitLoadTask extends AsyncTask<String, Void, Bitmap> {
	final PersonalCenterActivity activity;

	PortraitLoadTask(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		if (!SapiUtils.hasActiveNetwork(activity)) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			// Cancelling here makes AsyncTask call onCancelled rather than onPostExecute, so only
			// the network toast is shown.
			this.cancel(true);
		}
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// No URL argument leads to the same failure path as a failed download.
		if (urls.length == 0) {
			return null;
		}
		String url = urls[0];
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, which onPostExecute treats as a
			// failure.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			// The failure toast is shown only while a user is logged in.
			if (SapiAccountManager.getInstance().isLogin()) {
				Toast.makeText(activity, "获取用户头像失败", Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			activity.avatarImage.setImageBitmap(null);
			activity.avatarImage.setImageBitmap(bitmap);
			activity.defaultAvatar.setVisibility(View.GONE);
			activity.avatarImage.setVisibility(View.VISIBLE);
			// Static, so it is shared by every activity instance.
			PersonalCenterActivity.cachedAvatar = bitmap;
			activity.avatarImage.invalidate();
		}
	}
}
