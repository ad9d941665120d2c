/*
 * Shows a picked image in a touch-scaling view and hands it to an ImageIdentifyThread. onCreate
 * binds the views and loads the image from the intent's data URI with a BitmapLoadTask on a new
 * thread; the gallery button repeats that load with a newly picked URI. Identification crops the
 * captured bitmap to the rectangle between the view's min and max points, writes it to
 * identify_src.jpg and starts the thread, which reports through identifyHandler. The identify
 * button's view id doubles as state: it switches between start_identify and cancel_identify, so
 * onClick and onBackPressed can tell whether a task is running.
 */
package com.baidu.qingpai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.qingpai.identify.ImageIdentifyThread;
import com.baidu.qingpai.ui.FingerImageView;
import com.baidu.qingpai.util.HomeWatcher;
import com.baidu.qingpai.util.ImageUtils;
import com.baidu.qingpai.util.Utility;

import java.io.File;

public class ScaleImageActivity extends Activity implements
		View.OnClickListener {

	private FingerImageView scaleImageView;
	private ImageView selectImageButton;
	ImageView identifyButton;
	private ViewGroup loadingContainer;
	private ImageView refreshButton;
	private ImageView backButton;
	/**
	 * Captured before any image is set, so showIdentifyView can restore the view's initial scale
	 * type and matrix for each newly loaded bitmap.
	 */
	private ImageView.ScaleType originalScaleType;
	private Matrix originalMatrix;

	private Uri imageUri;
	/**
	 * Set by startIdentify and cleared by cancelIdentify after the task is cancelled.
	 */
	ImageIdentifyThread identifyTask;
	/**
	 * Read by showIdentifyView and by startIdentify when the view is blank; finishWithRecycle
	 * recycles and nulls it.
	 */
	Bitmap sourceBitmap;
	
	private HomeWatcher homeWatcher;

	private void initViews() {
		scaleImageView = (FingerImageView) findViewById(R.id.scale_image);
		scaleImageView.setBackgroundDrawable(getWindow().getDecorView()
				.getBackground());
		scaleImageView.setVisibility(View.VISIBLE);
		originalScaleType = scaleImageView.getScaleType();
		originalMatrix = scaleImageView.getImageMatrix();

		selectImageButton = (ImageView) findViewById(R.id.select_image);
		selectImageButton.setOnClickListener(this);

		identifyButton = (ImageView) findViewById(R.id.start_identify);
		identifyButton.setOnClickListener(this);

		refreshButton = (ImageView) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		loadingContainer = (ViewGroup) findViewById(R.id.loading_container);
		loadingContainer.setVisibility(View.GONE);
	}

	final Handler identifyHandler = new ScaleImageHandler(this);

	/**
	 * 开始进行识别。
	 * 
	 * 如果为大图模式，需要根据当前的缩放系数进行裁剪后再进行识别。
	 */
	private void startIdentify(Bitmap bitmap) {
		Log.d("ScaleImageActivity",
				"mScaleBitmap width = " + bitmap.getWidth() + ", height = "
						+ bitmap.getHeight());
		Point minPoint = new Point();
		Point maxPoint = new Point();
		if (scaleImageView != null) {
			minPoint = scaleImageView.getMinPoint();
			maxPoint = scaleImageView.getMaxPoint();

			Log.d("ScaleImageActivity", "minPoint = " + minPoint.x + ", "
					+ minPoint.y);
			Log.d("ScaleImageActivity", "maxPoint = " + maxPoint.x + ", "
					+ maxPoint.y);
		}

		// When either max coordinate is 0, the far corner becomes the bitmap's full size. For
		// example, min (10,20) and max (110,220) give a 100x200 crop starting at (10,20).
		if (maxPoint.x == 0 || maxPoint.y == 0) {
			maxPoint.x = bitmap.getWidth();
			maxPoint.y = bitmap.getHeight();
		}

		int width = maxPoint.x - minPoint.x;
		int height = maxPoint.y - minPoint.y;
		// Both branches overwrite the same file in the app's private files directory.
		String sourceFilePath = getFilesDir() + File.separator
				+ "identify_src.jpg";
		// A non-blank view sends the crop; otherwise the unmodified sourceBitmap is written and
		// identified, and the captured bitmap is not used.
		if (!scaleImageView.isBlank()) { // 大图模式
			Bitmap cropBitmap = Bitmap.createBitmap(bitmap, minPoint.x,
					minPoint.y, width, height);
			Log.d("ScaleImageActivity",
					"ScaleImageActivity write bitmap to file start time is "
							+ System.currentTimeMillis());
			ImageUtils.saveBitmap(cropBitmap, sourceFilePath);
			Log.d("ScaleImageActivity",
					"ScaleImageActivity write bitmap to file end time is "
							+ System.currentTimeMillis());
			identifyTask = new ImageIdentifyThread(this, identifyHandler,
					cropBitmap, null);
			identifyTask.start();
		} else {
			Log.d("ScaleImageActivity",
					"ScaleImageActivity write bitmap to file start time is "
							+ System.currentTimeMillis());
			ImageUtils.saveBitmap(sourceBitmap, sourceFilePath);
			Log.d("ScaleImageActivity",
					"ScaleImageActivity write bitmap to file end time is "
							+ System.currentTimeMillis());
			identifyTask = new ImageIdentifyThread(this, identifyHandler,
					sourceBitmap, null);
			identifyTask.start();
		}

	}

	/**
	 * 加载大图
	 */
	private void loadImage(Uri uri) {
		imageUri = uri;
		if (imageUri != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// The height given to BitmapLoadTask excludes the bottom bar, so the target area is
			// the screen above it.
			int screenHeight = dm.heightPixels - getBottomBarHeight();

			Log.d("ScaleImageActivity", "loadImageUri width = " + screenWidth
					+ ", height = " + screenHeight);

			// 获取当前图片的旋转角度
			int rotate = ImageUtils.getImageOrientation(this, imageUri);
			Log.d("ScaleImageActivity", "loadImageUri rotate = " + rotate);

			// Decoding runs off the UI thread, using the screen size and rotation computed above.
			BitmapLoadTask loadTask = new BitmapLoadTask(this, this, imageUri,
					screenWidth, screenHeight, rotate);
			Thread loadThread = new Thread(loadTask);
			loadThread.start();
		} else {
			// With no URI there is nothing to show, so the screen closes and releases
			// sourceBitmap.
			finishWithRecycle();
		}
	}

	/**
	 * Passes the URL both as the intent data and as the url extra, with the keyword as key_word,
	 * then plays a slide-in-from-right transition.
	 */
	final void startResultActivity(String url, String keyword) {
		Intent i = new Intent();
		i.setClass(this, GeneralRecognitionResultActivity.class);
		Uri u = Uri.parse(url);
		Log.d("ScaleImageActivity", "startBrowserActivity host = " + u.getHost());
		i.setData(u);
		i.putExtra("url", url);
		i.putExtra("key_word", keyword);
		startActivity(i);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private Uri getImageUriFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			return intent.getData();
		} else {
			return null;
		}
	}

	private int getBottomBarHeight() {
		return getResources().getDimensionPixelSize(
				R.dimen.qingpai_scale_bottom_bar_height);
	}

	/**
	 * 显示待识别的图片
	 */
	final void showIdentifyView() {
		// Any exception while setting the image closes the activity through finishWithRecycle.
		try {
			if (imageUri != null) {
				if (sourceBitmap != null) {
					scaleImageView.setScaleType(originalScaleType);
					scaleImageView.setImageMatrix(originalMatrix);
					scaleImageView.setImageBitmap(sourceBitmap);
					Log.d("ScaleImageActivity", "setIdentifyView bitmap width = "
							+ sourceBitmap.getWidth() + ", height = "
							+ sourceBitmap.getHeight());
				}
			} else {
				finishWithRecycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishWithRecycle();
		}

	}

	/**
	 * 结束当前的activity，并回收bitmap
	 */
	private void finishWithRecycle() {
		// Recycles only a bitmap that is not already recycled, and nulls the field only in that
		// case.
		if (sourceBitmap != null) {
			if (!sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
				sourceBitmap = null;
			}
		}
		finish();
	}

	/**
	 * 打开本地相册
	 */
	private void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Request code 201 must match the case handled in onActivityResult.
		startActivityForResult(intent, 201);
	}

	private void resetImage() {
		if (scaleImageView != null) {
			scaleImageView.refresh();
		}
	}

	private void onStartIdentifyClicked() {
		if (Utility.isNetworkAvailable(this)) {
			// 开始识别
			Bitmap bitmap = scaleImageView.captureBitmap();
			// A null or zero-sized capture only shows a toast and leaves the buttons unchanged.
			if (null != bitmap && bitmap.getWidth() != 0
					&& bitmap.getHeight() != 0) {
				loadingContainer.setVisibility(View.VISIBLE);
				selectImageButton.setEnabled(false);
				refreshButton.setEnabled(false);

				// Swapping the id sends the next tap to the cancel_identify case in onClick and
				// makes onBackPressed cancel instead of finishing; resetIdentifyViews swaps it
				// back.
				identifyButton.setId(R.id.cancel_identify);
				identifyButton
						.setImageResource(R.drawable.paipaile_cancel_identify);

				startIdentify(bitmap);
			} else {
				Toast.makeText(this, getString(R.string.image_src_is_null),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resets the views first, then cancels and drops the running task if there is one.
	 */
	final void cancelIdentify() {
		resetIdentifyViews();
		if (identifyTask != null) {
			identifyTask.cancel();
			identifyTask = null;
		}
	}

	final void resetIdentifyViews() {
		loadingContainer.setVisibility(View.GONE);
		selectImageButton.setEnabled(true);
		refreshButton.setEnabled(true);
		
		identifyButton.setId(R.id.start_identify);
		identifyButton.setImageResource(R.drawable.paipaile_bottom_bar_identify);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 201: {
			switch (resultCode) {
			case RESULT_OK:
				// Assumes a non-null data intent whenever the result is RESULT_OK.
				Uri uri = data.getData();
				if (uri != null) {
					resetImage();
					loadImage(uri);
				}
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (identifyButton.getId() == R.id.cancel_identify) {
			cancelIdentify();
		} else {
			finishWithRecycle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_identify:
			onStartIdentifyClicked();
			break;
		case R.id.cancel_identify:
			cancelIdentify();
			break;
		case R.id.back_btn:
			finishWithRecycle();
			break;
		case R.id.select_image:
			openGallery();
			break;
		case R.id.refresh:
			resetImage();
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

		setContentView(R.layout.qingpai_scale_image);
		initViews();
		loadImage(getImageUriFromIntent());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// homeWatcher is created in onResume, which always runs before onPause, so it is
		// non-null here.
		homeWatcher.stopWatching();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The watcher and its listener are created once and reused across every resume and pause
		// cycle.
		if (homeWatcher == null) {
			homeWatcher = new HomeWatcher(this);
			homeWatcher.setListener(new ScaleImageHomeListener(this));
		}
		homeWatcher.startWatching();

	}
}
