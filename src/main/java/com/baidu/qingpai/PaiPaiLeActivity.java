package com.baidu.qingpai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.qingpai.barcode.BarcodePreviewCallback;
import com.baidu.qingpai.barcode.BarcodeScanHandler;
import com.baidu.qingpai.barcode.CoverScanHandler;
import com.baidu.qingpai.identify.ImageIdentifyThread;
import com.baidu.qingpai.ui.PersonalCenterActivity;
import com.baidu.qingpai.util.AudioUtils;
import com.baidu.qingpai.util.Utility;
import com.baidu.qingpai.viewpager.MainViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;

/**
 * Camera screen: the preview with the barcode, photo and cover pages, the shutter, flash, camera
 * switch, gallery and personal center. The first start goes to the guide instead.
 */
public class PaiPaiLeActivity extends Activity implements View.OnClickListener, PictureListener,
		CameraOpenCallback, PreviewLifecycleListener, Camera.PreviewCallback {
	/**
	 * Flash mode applied at capture: "auto", "on" or "off", and the icon that shows it.
	 */
	static String flashMode = "auto";
	static int flashIconResId = R.drawable.paipaile_flashlightauto_seletor;
	/**
	 * True while the barcode scan runs (the barcode scan line is animated).
	 */
	public static boolean barcodeScanEnabled;
	/**
	 * True while the cover scan runs (the cover scan line is animated).
	 */
	public static boolean coverScanEnabled;
	static boolean isTakingPicture;
	static boolean isCaptureBusy;
	/**
	 * Set while the cover dialog is up; no cover result opens the result page then.
	 */
	public static boolean isResumeSuppressed;
	/**
	 * True while the camera is open and previewing.
	 */
	public static boolean isPreviewEnabled;
	/**
	 * True after the idle timer released the camera, until it is reopened.
	 */
	public static boolean isCameraSuspended;
	public static boolean isInBackground;

	private static final int IDLE_TAB_HIDE_DELAY = 5000;
	private static final int REQUEST_PICK_IMAGE = 100;

	CameraPreview cameraController;
	Camera camera;
	Camera.Parameters cameraParameters;
	MainViewPager viewPager;
	BarcodePreviewCallback barcodeDecoder;
	CoverScanHandler coverScanner;
	private BarcodeScanHandler barcodeScanHandler;
	ImageIdentifyThread recognitionTask;
	Dialog shareHelper;
	private Dialog coverDialog;
	private PaiPaiLeHandler handler;
	private Timer idleTimer;
	private LocationHelper locationHelper;
	private int shutterSoundId;

	ImageView shutterButton;
	ImageView flashlightButton;
	private ImageView galleryButton;
	private ImageView switchCameraButton;
	View uploadProgress;
	View networkErrorIcon;
	View recognizeTip;
	View surfaceTransparent;
	View resumeCameraText;
	View surfaceBlack;
	View tabsLayout;

	boolean isRecognizing;
	boolean hasNetworkError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences config = getSharedPreferences("qingpaiconfig", MODE_PRIVATE);
		if (config.getBoolean("isFirstIn", true)) {
			startActivity(new Intent(this, PaiPaiLeGuide.class));
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paipaile_main);
		// The scan frames leave room for the status bar, kept in dp.
		float density = getResources().getDisplayMetrics().density;
		config.edit().putInt("statusHeight", (int) (Utility.getStatusBarHeight(this) / density + 0.5f)).commit();

		handler = new PaiPaiLeHandler(this);
		shutterButton = (ImageView) findViewById(R.id.shutter);
		flashlightButton = (ImageView) findViewById(R.id.flashlight);
		galleryButton = (ImageView) findViewById(R.id.gallery);
		switchCameraButton = (ImageView) findViewById(R.id.switch_camera);
		uploadProgress = findViewById(R.id.upload_progress);
		networkErrorIcon = findViewById(R.id.network_error);
		recognizeTip = findViewById(R.id.recognize_tip);
		surfaceTransparent = findViewById(R.id.surface_transparent);
		resumeCameraText = findViewById(R.id.ResumeOpenCamera);
		surfaceBlack = findViewById(R.id.surfaceblack);
		tabsLayout = findViewById(R.id.tabs);

		cameraController = new CameraPreview(this, null, flashlightButton);
		cameraController.setPictureListener(this);
		cameraController.setOpenCallback(this);
		cameraController.setLifecycleListener(this);
		((ViewGroup) findViewById(R.id.preview_container)).addView(cameraController);
		flashlightButton.setImageResource(flashIconResId);
		switchCameraButton.setVisibility(cameraController.hasMultipleCameras() ? View.VISIBLE : View.GONE);

		MainViewPager.setScanMode(1);
		viewPager = new MainViewPager(this, cameraController, handler);
		barcodeScanHandler = new BarcodeScanHandler(this, null, handler, viewPager.getBarcodeRectView());
		coverScanner = new CoverScanHandler(this, null, handler, viewPager.getCoverScanRectView());

		flashlightButton.setOnClickListener(new FlashToggleListener(this));
		resumeCameraText.setOnClickListener(new ResetClickListener(this));
		shutterButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		findViewById(R.id.personal_center).setOnClickListener(this);
		findViewById(R.id.tabbarcode).setOnClickListener(this);
		findViewById(R.id.tabnormal).setOnClickListener(this);
		findViewById(R.id.tabbook).setOnClickListener(this);

		shutterSoundId = AudioUtils.loadSound(this);
		locationHelper = new LocationHelper(this);
		locationHelper.startLocating();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInBackground = false;
		if (!isFinishing()) {
			startIdleTimer();
		}
	}

	@Override
	protected void onPause() {
		isInBackground = true;
		cancelIdleTimer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (locationHelper != null) {
			locationHelper.stopLocating();
			MainViewPager.cancelTimers();
			coverScanner.stopScan();
			barcodeScanHandler.stopScan();
			AudioUtils.release();
		}
		super.onDestroy();
	}

	/**
	 * The BarcodeScanHandler that the preview tells of scan stops and resumes.
	 */
	public BarcodeScanHandler getBarcodeDecoder() {
		return barcodeScanHandler;
	}

	public CoverScanHandler getCoverScanner() {
		return coverScanner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shutter:
			takePicture();
			break;
		case R.id.switch_camera:
			if (!isRecognizing) {
				cameraController.switchCamera();
			}
			break;
		case R.id.gallery:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
			break;
		case R.id.personal_center:
			startActivity(new Intent(this, PersonalCenterActivity.class));
			break;
		case R.id.tabbarcode:
			viewPager.selectPage(0);
			break;
		case R.id.tabnormal:
			viewPager.selectPage(1);
			break;
		case R.id.tabbook:
			viewPager.selectPage(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent intent = new Intent(this, ScaleImageActivity.class);
			intent.setData(data.getData());
			startActivity(intent);
		}
	}

	private void takePicture() {
		if (isTakingPicture || isRecognizing) {
			return;
		}
		if (!isNetworkConnected()) {
			showNetworkError();
			Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		if (cameraController.getCamera() == null) {
			cameraController.reopenPreview();
			return;
		}
		networkErrorIcon.setVisibility(View.GONE);
		isTakingPicture = true;
		AudioUtils.playSound(this, shutterSoundId);
		cameraController.takePicture();
	}

	/**
	 * The JPEG of a capture: kept when auto-save is on, then sent off for recognition.
	 */
	@Override
	public void onPictureData(byte[] data) {
		isTakingPicture = false;
		cameraController.setStopping(true);
		if (getSharedPreferences("qingpaiconfig", MODE_PRIVATE).getBoolean("isAutoSavePicture", true)) {
			savePicture(data);
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		isRecognizing = true;
		uploadProgress.setVisibility(View.VISIBLE);
		recognizeTip.setVisibility(View.VISIBLE);
		surfaceTransparent.setVisibility(View.VISIBLE);
		recognitionTask = new ImageIdentifyThread(this, handler, bitmap, null);
		recognitionTask.start();
	}

	private void savePicture(byte[] data) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "qingpai_" + System.currentTimeMillis() + ".jpg"));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void openResultPage(String url, String keyword) {
		Intent intent = new Intent(this, GeneralRecognitionResultActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("url", url);
		intent.putExtra("key_word", keyword);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Ends a recognition with the error icon and gives the preview back to the shutter.
	 */
	final void showNetworkError() {
		stopRecognition();
		hasNetworkError = true;
		networkErrorIcon.setVisibility(View.VISIBLE);
	}

	final void stopRecognition() {
		if (recognitionTask != null) {
			recognitionTask.cancel();
			recognitionTask = null;
		}
		isRecognizing = false;
		uploadProgress.setVisibility(View.GONE);
		recognizeTip.setVisibility(View.GONE);
		surfaceTransparent.setVisibility(View.GONE);
		if (cameraController.isStopping()) {
			cameraController.setStopping(false);
			cameraController.reopenPreview();
		}
	}

	final boolean isNetworkConnected() {
		return Utility.isNetworkAvailable(this);
	}

	final void enableShutterButtons() {
		shutterButton.setEnabled(true);
		galleryButton.setEnabled(true);
	}

	final void disableShutterButtons() {
		shutterButton.setEnabled(false);
		galleryButton.setEnabled(false);
	}

	/**
	 * Fades the tab bar once the screen has been idle for a while (CoverTimerTask).
	 */
	final void startIdleTimer() {
		idleTimer = new Timer(true);
		idleTimer.schedule(new CoverTimerTask(this), IDLE_TAB_HIDE_DELAY);
	}

	final void cancelIdleTimer() {
		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}
	}

	/**
	 * Hands the next preview frame to a barcode decoder built for the open camera and the scan
	 * frame.
	 */
	final void startBarcodeScan() {
		Camera openCamera = cameraController.getCamera();
		if (openCamera != null) {
			// Built again for the preview size now applied to the camera.
			barcodeDecoder = newBarcodeDecoder(openCamera);
			barcodeDecoder.startDecoding();
			openCamera.setOneShotPreviewCallback(barcodeDecoder);
		}
	}

	private BarcodePreviewCallback newBarcodeDecoder(Camera openCamera) {
		return new BarcodePreviewCallback(this, barcodeScanHandler, openCamera,
				viewPager.getBarcodeRectView().computeFramingRect(this, 0));
	}

	/**
	 * Grabs the next preview frame for the cover lookup (onPreviewFrame).
	 */
	final void startCoverScan() {
		Camera openCamera = cameraController.getCamera();
		if (openCamera != null) {
			openCamera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * A cover frame: JPEG, Base64 and URL-encoded, sent to the cover scanner as 1005.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
				.compressToJpeg(new Rect(0, 0, size.width, size.height), 60, jpeg);
		try {
			String cover = URLEncoder.encode(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), "UTF-8");
			coverScanner.obtainMessage(1005, cover).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void showCoverDialog() {
		coverDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.cover_not_found)
				.setOnCancelListener(new DialogCancelListener(this))
				.create();
		coverDialog.show();
	}

	/**
	 * Closes the cover dialog and asks for the next cover frame (what=4).
	 */
	final void dismissCoverDialog() {
		if (coverDialog != null) {
			coverDialog.dismiss();
			coverDialog = null;
		}
		Utility.sendMessage(handler, 4);
	}

	@Override
	public void onCameraOpened() {
		isPreviewEnabled = true;
		isCameraSuspended = false;
		barcodeDecoder = newBarcodeDecoder(cameraController.getCamera());
		resumeScan();
	}

	/**
	 * The camera is back in a scan mode (after a result page or the idle stop): the tab's scan
	 * starts again, as when the tab is chosen, the cover scan with its 10 s timer.
	 */
	private void resumeScan() {
		if (MainViewPager.isBarcodeMode) {
			Utility.sendMessage(handler, 3);
		} else if (MainViewPager.isBookMode) {
			Utility.sendMessage(handler, 4);
			MainViewPager.cancelTimers();
			viewPager.startResetTimer();
		}
	}

	@Override
	public void onCameraOpenFailed() {
		isPreviewEnabled = false;
	}

	/**
	 * The idle timer released the camera.
	 */
	@Override
	public void onPreviewOpened() {
		isCameraSuspended = true;
		isPreviewEnabled = false;
	}

	/**
	 * The camera is being reopened.
	 */
	@Override
	public void onPreviewClosed() {
		isCameraSuspended = false;
		isPreviewEnabled = true;
		resumeScan();
	}
}
