/*
 * A SurfaceView that opens an Android camera when its surface is created, configures it, and
 * releases it when the surface is destroyed. setCameraParameters must run on an open camera: it
 * picks preview and picture sizes, focus, zoom limits and flash, starts preview, and posts
 * AutoFocusTask one second later. Touches drive tap-to-focus, two-finger zoom and a 30-second stop
 * timer; when StopPreviewTask fires it releases the camera, and a later touch calls reopenPreview.
 * The fields camera, previewing, stopping and backParameters are shared with the helper tasks and
 * PictureTakenHandler, which read and reset them from other threads or callbacks.
 */
package com.baidu.qingpai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.qingpai.barcode.BarcodeScanHandler;
import com.baidu.qingpai.barcode.CoverScanHandler;
import com.baidu.qingpai.util.AndroidVersion;
import com.baidu.qingpai.viewpager.MainViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class CameraPreview extends SurfaceView implements Callback {
  /**
   * Stays -1 when no camera reports front facing; with several, the last front one found wins.
   */
  private int frontCameraId = -1;
  /**
   * Left at 0 when no camera reports back facing; with several, the last back one found wins.
   */
  int backCameraId;
  /**
   * Compared with both ids throughout to choose the front or back parameter set, orientation and
   * flash handling.
   */
  int currentCameraId;

  private ImageView flashIcon;

  private Camera.PictureCallback pictureCallback = new PictureTakenHandler(this);
  private Context context;
  private Activity activity;

  private FrameLayout rootLayout;
  ImageView focusDefault;
  ImageView focusView;//focus frame
  ImageView focusViewUp;//focus temp frame
  public FrameLayout blackCoverLayout;
  public TextView resumeOpenCameraView;
  Camera camera;
  /**
   * Cached parameters for the back camera, replaced by each setCameraParameters run on it; zoom,
   * flash and touch code change this object and push it with setParameters, so their changes last
   * until the next replacement.
   */
  Parameters backParameters;
  private Parameters frontParameters;
  /**
   * True only while StopPreviewTask is releasing the camera.
   */
  boolean stopping;
  public Timer previewTimer;
  public StopPreviewTask timerTask;//stop preview after 30s
  /**
   * Set true by surfaceCreated before the open is attempted, and cleared on open failure, stop
   * timeout, capture and surface destruction; onTouchEvent reopens the camera whenever it is
   * false.
   */
  public boolean previewing;
  PictureListener pictureListener;
  PreviewLifecycleListener lifecycleListener;
  private CameraOpenCallback openCallback;
  private SurfaceHolder surfaceHolder;

  private boolean backMacroSupported;
  private boolean frontMacroSupported;
  /**
   * Latches true on the first touch made with the back camera when that camera lists macro focus;
   * until then taps neither focus nor move the focus ring, on either camera.
   */
  private boolean macroFocusArmed = false;
  private boolean frontFocusApplied = false;//whether front camera has enabled focus
  private boolean flashSupported;//whether flash light is supported
  private boolean hasMultipleCameras;//whether front and back cameras exist
  private boolean touchLocked;//touch disabled
  /**
   * Reset to 0 on a focusing DOWN and set to 1 once a pinch moves; UP shows the focus ring only
   * while it is still 0.
   */
  private int touchState = 0; //used to identify DOWN
  /**
   * Stays 0 when zoom is unsupported, and pinch zoom is ignored while it is 0, even on the front
   * camera.
   */
  private int backMaxZoom;//max zoom value of back camera, depending on the hardware
  private int frontMaxZoom;//max zoom value of front camera
  /**
   * Starts at 0 and is reset to 0 at each gesture's first touch, so the first two-finger move only
   * records the distance and does not zoom.
   */
  private float lastPinchDistance;

  /**
   * Assigned only in surfaceCreated; setCameraParameters, takePicture and onTouchEvent read it.
   */
  private String currentModel;//current device model
  /**
   * Read in the constructor; one model gets a 270-degree display orientation on the front camera
   * instead of 90.
   */
  private String deviceModel;//to adjust camera display degrees

  /**
   * Both handlers come from the activity in surfaceCreated and receive messages from onTouchEvent
   * and StopPreviewTask.
   */
  BarcodeScanHandler barcodeScanHandler;
  CoverScanHandler coverScanHandler;

  private List<String> supportedFlashModes;
  private List<String> focusModes;

  /**
   * Focus ring size in pixels, also used to center the ring and to set the touch margin.
   */
  private int focusViewSize;

  @SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public CameraPreview(Activity activity, AttributeSet attrs, View flash) {
    super(activity, attrs);
    Log.e("CameraPreview","devuser ==CameraPreview==");
    this.activity = activity;
    context = activity;
    flashIcon = (ImageView) flash;
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    rootLayout = (FrameLayout) this.activity.findViewById(R.id.layout);

    focusDefault = (ImageView) this.activity.findViewById(R.id.focusdefult);
    focusView = (ImageView) this.activity.findViewById(R.id.focusView);
    focusViewUp = (ImageView) this.activity.findViewById(R.id.focusViewUp);
    resumeOpenCameraView = (TextView) this.activity.findViewById(R.id.ResumeOpenCamera);
    blackCoverLayout = (FrameLayout) this.activity.findViewById(R.id.surfaceblack);
    
    deviceModel = Build.MODEL;

    DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
    focusViewSize = (int) ((57 * dm.density) + 0.5F);

    this.hasMultipleCameras = true;
    int numberOfCameras = Camera.getNumberOfCameras();
    if(numberOfCameras < 2)
      this.hasMultipleCameras = false;
    for(int camID = 0; camID < numberOfCameras; camID++){
      CameraInfo cameraInfo = new CameraInfo();
      Camera.getCameraInfo(camID,cameraInfo); 
      if(CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing){
        this.frontCameraId = camID;
      }
      else if(cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK){
        backCameraId = camID;
      }
    }

    currentCameraId = backCameraId;//default is back camera
  }

  /**
   * Candidates are sorted largest first and filtered to a pixel-count range; each is turned to
   * landscape before it is compared. An exact match with the screen returns at once. Otherwise the
   * closest aspect ratio wins, with ties going to the width nearest the screen, and a full tie
   * keeps the larger size. For example, on a 1920x1080 screen, 1280x960 is skipped as too large
   * and 1280x720 wins with a ratio difference of 0. The result keeps the camera's own width and
   * height order, and the current preview size is the fallback when nothing qualifies.
   */
  private Point findBestPictureSize(Camera.Parameters parameters, Point screenResolution) {
    Point bestSize = null;
    float targetRatio = (float) screenResolution.x / (float) screenResolution.y;
    List<Size> supportedSizes = parameters.getSupportedPictureSizes();
    if (supportedSizes != null) {
      List<Size> sortedPictureSizes = new ArrayList<Size>(supportedSizes);
      Collections.sort(sortedPictureSizes, new PreviewSizeComparator(this));

      float minAspectDiff = Float.POSITIVE_INFINITY;
      int minResolutionDiff = Integer.MAX_VALUE;
      for (Size supportedPictureSize : sortedPictureSizes) {
        int width = supportedPictureSize.width;
        int height = supportedPictureSize.height;
        Log.i("CameraPreview","devuser preview size supportedPictureSize.width"+width);
        Log.i("CameraPreview","devuser preview size supportedPictureSize.height"+height);
        int pixels = width * height;
        if(pixels < 150400 || pixels > 921600)
          continue;
        boolean isThisSizeCandidateInPortraitMode = width < height;
        int maybeFlippedWidth = isThisSizeCandidateInPortraitMode ? height: width;
        int maybeFlippedHeight = isThisSizeCandidateInPortraitMode ? width: height;
        if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
          return new Point(width, height);
        }
        float aspectRatio = (float) maybeFlippedWidth / (float) maybeFlippedHeight;
        float newDiff = Math.abs(aspectRatio - targetRatio);
        if (newDiff < minAspectDiff) {
          minAspectDiff = newDiff;
          bestSize = new Point(width, height);
          minResolutionDiff = Math.abs(maybeFlippedWidth - screenResolution.x);
        }
        else if (newDiff == minAspectDiff) {
          int resolutionDiff = Math.abs(maybeFlippedWidth - screenResolution.x);
          if (resolutionDiff < minResolutionDiff) {
            bestSize = new Point(width, height);
            minResolutionDiff = resolutionDiff;
          }
        }
      }
    }
    else {
      Camera.Size defaultSize = parameters.getPreviewSize();
      bestSize = new Point(defaultSize.width, defaultSize.height);
      return bestSize;
    }
    if (bestSize == null) {
      Camera.Size defaultSize = parameters.getPreviewSize();
      bestSize = new Point(defaultSize.width, defaultSize.height);
    }
    return bestSize;
  }

  /**
   * Needs an open camera. It treats the display as landscape, with the longer side as width, and
   * keeps sizes whose ratio is within 0.001 of it, choosing the height nearest the shorter side.
   * On a 720x1280 display the target is 1280/720 ≈ 1.778: 640x480 is rejected, and 1280x720
   * (difference 0) beats 1920x1080 (difference 360). If no ratio matches, height alone decides,
   * and it returns null only when the camera lists no sizes.
   */
  public Size getOptimalPreviewSize(Activity currentActivity) {
	final double ASPECT_TOLERANCE = 0.001;
	List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
	if (sizes == null) 
		return null;		
	Camera.Size optimalSize = null;
	double minDiff = Double.MAX_VALUE;
	Display display = currentActivity.getWindowManager().getDefaultDisplay();
	int targetHeight = Math.min(display.getHeight(), display.getWidth());
	int targetWidth = Math.max(display.getHeight(), display.getWidth());
	if (targetHeight <= 0) {
		targetHeight = display.getHeight();
	}
    double targetRatio = (double) targetWidth / targetHeight;

    for (Camera.Size size : sizes) {
    	Log.d("CameraPreview", "support size is " + size.width + " " + size.height);
		double ratio = (double) size.width / size.height;
		Log.d("CameraPreview", "ratio is " + ratio + " targetRatio is " + targetRatio);
		if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
			continue;
		if (Math.abs(size.height - targetHeight) < minDiff) {
		    optimalSize = size;
		    minDiff = Math.abs(size.height - targetHeight);
		}
    }

    if (optimalSize == null) {
		Log.w("CameraPreview", "No preview size match the aspect ratio");
		minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (Math.abs(size.height - targetHeight) < minDiff) {
	            optimalSize = size;
	            minDiff = Math.abs(size.height - targetHeight);
		    }
		}
    }
    return optimalSize;
  }

  public void setBackParameters(Parameters backParameters) {
    this.backParameters = backParameters;
  }

  public void setOpenCallback(CameraOpenCallback openCallback) {
    this.openCallback = openCallback;
  }

  public void setLifecycleListener(PreviewLifecycleListener lifecycleListener) {
    this.lifecycleListener = lifecycleListener;
  }

  public void setPictureListener(PictureListener pictureListener) {
    this.pictureListener = pictureListener;
  }

  public void setTouchLocked(boolean touchLocked) {
    this.touchLocked = touchLocked;
  }

  public boolean isPreviewing() {
    return this.previewing;
  }

  public Parameters getBackParameters()
  {
    return this.backParameters;
  }

  public void setStopping(boolean stopping) {
    this.stopping = stopping;
  }

  /**
   * Toggles between the back and front camera ids. The old camera is released only while
   * previewing. The new camera is opened, configured and previewed by setCameraParameters, so
   * preview is stopped here before the orientation change and started again. The stop timer
   * restarts only when attaching the surface succeeds, since only IOException is caught.
   */
  public void switchCamera() {
    if (previewing) {
      camera.stopPreview();
      camera.release();
      camera = null;
      cancelStopTimer();
    }

    if (currentCameraId == backCameraId) {
      camera = Camera.open(frontCameraId);
      currentCameraId = frontCameraId;
      setCameraParameters();
      // Focus mode is applied to frontParameters after setCameraParameters has replaced them, so
      // the auto mode reaches the new camera.
      if (frontMacroSupported) {
        frontFocusApplied = true;
        frontParameters.setFocusMode("auto");
        camera.setParameters(frontParameters);
      }
      flashIcon.setVisibility(View.GONE);
    }
    else {
      camera = Camera.open(backCameraId);
      currentCameraId = backCameraId;
      setCameraParameters();
      flashIcon.setVisibility(View.VISIBLE);
      flashIcon.setImageResource(PaiPaiLeActivity.flashIconResId);
    }

    try {
      camera.setPreviewDisplay(surfaceHolder);
      camera.stopPreview();
      if (deviceModel.equals("W6500") && currentCameraId == frontCameraId) {
        camera.setDisplayOrientation(270);
      }
      else {
        camera.setDisplayOrientation(90);
      }
      camera.startPreview();
      previewing = true;
      cancelStopTimer();
      scheduleStopTimer();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs when a touch finds no preview. It hides the resume prompt and black cover, drops any
   * camera still held, and tells the lifecycle listener that preview closed before opening
   * currentCameraId again. setCameraParameters runs last because it starts preview, after the
   * surface and orientation are set.
   */
  public void reopenPreview() {
    resumeOpenCameraView.setVisibility(GONE);
    blackCoverLayout.setVisibility(GONE);
    cancelStopTimer();
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
      previewing = false;
    }

    if (lifecycleListener != null) {
      lifecycleListener.onPreviewClosed();
    }

    try {//resume camera display
      if (currentCameraId == frontCameraId) {
        camera = Camera.open(frontCameraId);
        // Here frontParameters still hold the previous front session's object, which is changed
        // and applied before setCameraParameters replaces it.
        if (frontMacroSupported) {
          frontFocusApplied = true;
          frontParameters.setFocusMode("auto");
          camera.setParameters(frontParameters);
        }
        flashIcon.setVisibility(View.GONE);
      }
      else {
        camera = Camera.open(backCameraId);
        if (flashSupported) {
          flashIcon.setVisibility(View.VISIBLE);
          flashIcon.setImageResource(PaiPaiLeActivity.flashIconResId);
        }
      }
      camera.setPreviewDisplay(surfaceHolder);
      if (deviceModel.equals("W6500") && currentCameraId == frontCameraId) {
        camera.setDisplayOrientation(270);
      }
      else {
        camera.setDisplayOrientation(90);
      }
      setFocusable(true);
      setFocusableInTouchMode(true);
      setCameraParameters();
    } catch (Exception ex) {
      ex.printStackTrace();
      // A busy camera is not held, and the next touch tries again.
      if (camera != null) {
        camera.release();
        camera = null;
      }
      previewing = false;
      return;
    }
    // Reached only on success, so a failed reopen leaves no timer running.
    cancelStopTimer();
    scheduleStopTimer();//restart counting time
    previewing = true;
  }

  public boolean hasMultipleCameras() {
    return this.hasMultipleCameras;
  }

  public boolean isFrontCamera() {
    return this.currentCameraId == frontCameraId;
  }

  public Camera getCamera() {
    return this.camera;
  }

  /**
   * Adds one zoom step per call, capped at the max read by setCameraParameters. The front branch
   * needs frontParameters and a camera to exist, because it does not check them.
   */
  public void zoomIn() {
	Log.e("CameraPreview","devuser zoomout");
    if (currentCameraId == frontCameraId) {
      int oldZoom = frontParameters.getZoom();
      if (oldZoom < frontMaxZoom) {
        frontParameters.setZoom(oldZoom + 1);
        camera.setParameters(frontParameters);
      }
    }
    else {
      int oldZoom = backParameters.getZoom();
      if (oldZoom < backMaxZoom) {
        backParameters.setZoom(oldZoom + 1);
        if (camera != null) {
          camera.setParameters(backParameters);
        }
      }
    }
  }

  /**
   * Removes one zoom step per call and stops at 0.
   */
  public void zoomOut() {
	Log.e("CameraPreview","devuser zoomin");
    if (currentCameraId == frontCameraId) {
      int oldZoom = frontParameters.getZoom();
      if (0 < oldZoom) {
        frontParameters.setZoom(oldZoom - 1);
        if (camera != null) {
          camera.setParameters(frontParameters);
        }
      }
    }
    else {
      int oldZoom = backParameters.getZoom();
      if (0 < oldZoom) {
        backParameters.setZoom(oldZoom - 1);//zoom number
        if (camera != null) {
          camera.setParameters(backParameters);
        }
      }
    }
  }

  public boolean isStopping() {
    return this.stopping;
  }

/**
 * Reads fresh parameters from the open camera and records zoom limits, macro support and flash
 * support per side. It sets preview size, then picture size, and lets fixed per-model picture
 * sizes override the computed one because they are set later. It applies everything, starts
 * preview, and finally stores the object as frontParameters or backParameters. Any exception is
 * only printed, which leaves the earlier cached parameters in place.
 */
@SuppressWarnings("deprecation")
public void setCameraParameters() {
	Log.i("CameraPreview","devuser setCameraParameters");
    try {
    	  Parameters paras;
	      paras = camera.getParameters();
	      paras.setPictureFormat(PixelFormat.JPEG);//format
	
	      if (paras.isZoomSupported()) {
    	      Log.i("CameraPreview","devuser isZoomSupported");
	        if (currentCameraId == frontCameraId) {
	          frontMaxZoom = paras.getMaxZoom();
	        }
	        else {
	          backMaxZoom = paras.getMaxZoom();
	        }
	      }
	      if(paras.isSmoothZoomSupported()){
	    	  Log.i("CameraPreview","devuser isSmoothZoomSupported");
	      }
	
	      focusModes = paras.getSupportedFocusModes();
	      if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
	    	Log.i("CameraPreview","devuser support auto");  
	        paras.setFocusMode(Parameters.FOCUS_MODE_AUTO);
	      }
	
	      // These flags are only ever set true, never cleared.
	      if (focusModes.contains(Parameters.FOCUS_MODE_MACRO)) {
	        if (currentCameraId == backCameraId) {
	          backMacroSupported = true;
	        }
	        else {
	          frontMacroSupported = true;
	        }
	      }
   
	      // Flash support comes from the system feature list, and one model is also marked
	      // supported when it lists auto flash.
	      if (currentCameraId == backCameraId) {
	    	checkFlashSupport();
	        supportedFlashModes = paras.getSupportedFlashModes();
	        if ((currentModel.equals("MI 3W") && supportedFlashModes.contains(Parameters.FLASH_MODE_AUTO))) {
	          flashSupported = true;
	          paras.setFlashMode(Parameters.FLASH_MODE_AUTO);
	        }
	      }
	      
	      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  Display display = windowManager.getDefaultDisplay();
		  int realWidth = display.getWidth();
		  int realHeight = display.getHeight();
		  Log.i("CameraPreview","devuser display width = "+realWidth);
		  Log.i("CameraPreview","devuser display height = "+realHeight);
	      int width, height;
	      // Orders the display as landscape, so a 720x1280 portrait screen gives 1280x720,
	      // matching how findBestPictureSize flips sizes.
	      if (realWidth < realHeight) {
	        width = realHeight - 0;
	        height = realWidth;
	      } else {
	        width = realWidth;
	        height = realHeight - 0;
	      }
	      Point screenResolution = new Point(width, height);	      
	      
	      Size previewSize = getOptimalPreviewSize(activity);	      
	      paras.setPreviewSize(previewSize.width, previewSize.height);	      

	      Point bestPictureSize = findBestPictureSize(paras, screenResolution);
	      paras.setPictureSize(bestPictureSize.x, bestPictureSize.y);
	
	      //special MODEL
	      String model = Build.MODEL;
	      Log.i("CameraPreview","devuser MODEL =  "+model);
	      // These overrides come after setPictureSize with the best size, so on these models they
	      // replace it.
	      if (model.equals("MI 3W") || model.equals("HTC S720e")) {
	        paras.setPictureSize(width, height);
	      }

	      if (model.equals("W6500") || model.equals("H30-T00")) {
	        paras.setPictureSize(1280, 720);
	      }

	      if (model.equals("Galaxy Nexus")) {
	        paras.setPictureSize(1280, 960);
	      }

	      camera.setParameters(paras);
	      camera.startPreview();

	      //autoFocus after a short delay
	      focusDefault.postDelayed(new AutoFocusTask(this),1000);

	      // The cached set is chosen by the camera currently open, so a switch must update
	      // currentCameraId before calling this.
	      if (currentCameraId == frontCameraId) {
	        frontParameters = paras;
	        flashIcon.setVisibility(View.GONE);
	      }
	      else {
	        //judge whether device supports flash mode
	        Log.e("CameraPreview","devuser isSupportFlashlight = "+flashSupported);
	        if(!flashSupported){
	        	flashIcon.setVisibility(View.GONE);
	        }
	        
	        backParameters = paras;
	        if(backParameters == null){
	        	Log.e("CameraPreview","devuser autoFocus Bparameters null");
	        }
	      }
	      
	  } catch (Exception ex) {
	      ex.printStackTrace();
	  }  
  }
  
  /**
   * Sets flashSupported true if the system lists a camera flash feature; it never sets it back to
   * false.
   */
  public void checkFlashSupport() {
    PackageManager pm = activity.getPackageManager();
    FeatureInfo[] features = pm.getSystemAvailableFeatures();
    for (FeatureInfo f : features) {
        if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { //flash
        	Log.e("CameraPreview","devuser SupportFlashMode");
        	flashSupported=true;
        }
    }
  }

  /**
   * Each call makes a new Timer, so callers cancel the old one first, or both would fire
   * StopPreviewTask on their own timer threads after 30 seconds.
   */
  public void scheduleStopTimer()
  {
    previewTimer = new Timer();
    timerTask = new StopPreviewTask(this);
    previewTimer.schedule(timerTask, 30000L);
  }

  /**
   * Each field is checked for null, so calling this with nothing scheduled does nothing.
   */
  public void cancelStopTimer() {
    if (previewTimer != null) {
      previewTimer.cancel();
      previewTimer = null;
    }

    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
  }

  /**
   * In barcode or book mode no picture is taken: when that mode's scan flag is on, it only
   * restarts the stop timer and clears isTakingPicture. In other modes the back camera gets a
   * flash mode from PaiPaiLeActivity.flashMode ("auto" or "on", with torch for one model). The
   * capture result then goes to PictureTakenHandler. A throwing capture clears isTakingPicture and
   * shows a toast.
   */
  public void takePicture() {
	  Log.e("CameraPreview","devuser==takePicture==");
    if(camera!=null)
    {
      if (MainViewPager.isBarcodeMode) {
        if (PaiPaiLeActivity.barcodeScanEnabled) {
          cancelStopTimer();
          scheduleStopTimer();
          PaiPaiLeActivity.isTakingPicture = false;
        }
      }
      else if (MainViewPager.isBookMode) {
        if (PaiPaiLeActivity.coverScanEnabled) {
          cancelStopTimer();
          scheduleStopTimer();
          if (PaiPaiLeActivity.coverScanEnabled) ;
          PaiPaiLeActivity.isTakingPicture = false;
        }
      }
      else {
        if (flashSupported && currentCameraId == backCameraId && "auto".equals(PaiPaiLeActivity.flashMode)) {
          backParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
          camera.setParameters(backParameters);
        }
        else if(flashSupported && currentCameraId == backCameraId && "on".equals(PaiPaiLeActivity.flashMode)) {
          backParameters.setFlashMode(Parameters.FLASH_MODE_ON);
          camera.setParameters(backParameters);
        }
        if(currentModel.equals("MI 3W") && currentCameraId==backCameraId && "on".equals(PaiPaiLeActivity.flashMode) ) {
          backParameters.setFlashMode("torch");
          camera.setParameters(backParameters);
        }

        try {
          camera.takePicture(null, null, pictureCallback);//call onPictureTaken()
        }
        catch (Exception ex) {
          Log.e("CameraPreview","devuser==takePicture,Exception");
          PaiPaiLeActivity.isTakingPicture = false;
          Toast.makeText(context, "系统摄像头出现异常，请重新拍照", Toast.LENGTH_LONG).show();
        }
		Log.e("CameraPreview","==takePicture== success");
      }
    }
  }

  /**
   * One model has its flash turned off on every back-camera touch, before anything else. While
   * unlocked, any touch restarts the stop timer if previewing, or else signals the active scan
   * handler and reopens the camera. It returns true in every case, so the view consumes all
   * events.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	boolean inNormalMode = MainViewPager.isNormalMode;
    if (currentCameraId == backCameraId) { //MI 3W
      if (currentModel.equals("MI 3W")) {
    	if(backParameters == null)
    		Log.e("CameraPreview","devuser Bparameters is null");
    	else {
        backParameters.setFlashMode("off");
        if (camera != null) {
        	camera.setParameters(backParameters);
        }
    	}
      }//MI3W end
    }

    if (!touchLocked) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        lastPinchDistance = 0.0F;//each gesture's pinch starts from its own distance
      }
      if (previewing) {//counts time
        cancelStopTimer();
        scheduleStopTimer();
      }
      else {
        if (MainViewPager.isBarcodeMode) {
          Message barcodeMessage = new Message();
          barcodeMessage.what = 5;
          barcodeScanHandler.sendMessage(barcodeMessage);
        }
        if (MainViewPager.isBookMode) {
          Message coverMessage = new Message();
          coverMessage.what = 5;
          coverScanHandler.sendMessage(coverMessage);
        }
        reopenPreview();//reopen Preview
      }

      // The cached back parameters are pushed once, when macro focus is first armed.
      if (currentCameraId == backCameraId && !macroFocusArmed && backMacroSupported) {
        macroFocusArmed = true;
        if (camera != null && backParameters != null) {
          camera.setParameters(backParameters);
        }
      }

      // Only touches above rootLayout's top edge, less half the ring size, go on to focus or zoom.
      // For example, with the layout top at 1000 and a 114-pixel ring, a raw Y of 943 or more
      // returns here.
      int[] location = new int[2];
      rootLayout.getLocationOnScreen(location);
      if (event.getRawY() >= location[1] - (focusViewSize / 2)) {//out of preview area halt processing
        return true;
      }
      
      // On the front camera this also needs frontFocusApplied, which switchCamera or reopenPreview
      // set when the front camera supports macro.
      if (macroFocusArmed && (event.getAction() == MotionEvent.ACTION_DOWN)) {
        if (currentCameraId != frontCameraId || this.frontFocusApplied) {
          touchState = 0;
          try {
            // autoFocus with a null callback starts focusing without reporting a result.
            camera.autoFocus(null);
          }
          catch (Exception ex) {
        	Log.e("CameraPreview","devuser  DOWN Exception");  
          }
          focusDefault.setVisibility(View.GONE);
          focusViewUp.setVisibility(View.GONE);

          if (camera != null){
            try {//set Focus Area
              if (AndroidVersion.supportsFocusAreas()) {
                Parameters parameters = camera.getParameters();
                // The focus area is a 100-pixel square whose top-left corner is the touch point in
                // view coordinates, with weight 1000.
                Rect rect = new Rect((int)event.getX(), (int)event.getY(), 100 + (int)event.getX(), 100 + (int)event.getY());
                Area focusArea = new Area(rect, 1000);
                List<Area> list = new ArrayList<Area>();
                list.add(focusArea);
                parameters.setFocusAreas(list);
                camera.setParameters(parameters);
              }
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
            if (AndroidVersion.isHighVersion()) {
              // The ring is centered on the touch: at x=300 with a 114-pixel ring it goes to 243.
              focusView.setX(event.getX() - focusViewSize / 2);
              focusView.setY(event.getY() - focusViewSize / 2);
              if (event.getPointerCount() == 1 && inNormalMode){//pressed one finger
                focusView.setVisibility(View.VISIBLE);
              }
              
              focusViewUp.setX(event.getX() - focusViewSize / 2);
              focusViewUp.setY(event.getY() - focusViewSize / 2);
            }
          }
        }
      }
      // UP
      else if (macroFocusArmed && (event.getAction() == MotionEvent.ACTION_UP)) {
        // If no pinch happened, a released tap shows the follow-up ring at 600 ms and hides it at
        // 1500 ms.
        if ((currentCameraId != frontCameraId || frontFocusApplied) && touchState == 0 && inNormalMode) {
          focusView.postDelayed(new FocusRingShowTask(this), 600L);
          focusViewUp.postDelayed(new FocusRingHideTask(this), 1500L);
        }
      }
      else if (event.getAction() == MotionEvent.ACTION_MOVE){
      // zooming in out  
        if ((currentCameraId != frontCameraId || frontMaxZoom != 0) && event.getPointerCount() == 2 && backMaxZoom > 0) {
          focusView.setVisibility(GONE);
          float x = event.getX(0) - event.getX(1);
          float y = event.getY(0) - event.getY(1);
          float pinchDistance = (float)Math.sqrt(x * x + y * y);
          touchState = 1;//two moving fingers -- zoom
          // The first two-finger move after DOWN only records the distance.
          if (lastPinchDistance == 0.0F) {
            lastPinchDistance = pinchDistance;
          }
          else if (pinchDistance - lastPinchDistance > 10.0f) {
            lastPinchDistance = pinchDistance;
            zoomIn();
          }
          else if (lastPinchDistance - pinchDistance > 10.0f){
            lastPinchDistance = pinchDistance;
            zoomOut();
          }
        }
      }
    }
    return true;
  }

  /** 
   * surface size changed
   */
  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	// Only reconfigures when a camera is open; setCameraParameters starts the preview here, and
	// the stop timer starts afterwards.
	Log.e("CameraPreview","devuser ==surfaceChanged==");
    if (camera != null) {
      setCameraParameters();
      cancelStopTimer();
      scheduleStopTimer();//counts time after changing screen
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
	  Log.e("CameraPreview","devuser ==surfaceCreated==");
    previewing = true;
    resumeOpenCameraView.setVisibility(GONE);
    blackCoverLayout.setVisibility(GONE);
    cancelStopTimer();
    
    currentModel = Build.MODEL;

    barcodeScanHandler = ((PaiPaiLeActivity) activity).getBarcodeDecoder();
    coverScanHandler = ((PaiPaiLeActivity) activity).getCoverScanner();

    try {
    	Log.e("CameraPreview","devuser ==CameraPreview CurCameraID" + currentCameraId);
      camera = Camera.open(currentCameraId);
    }
    catch (RuntimeException e) {
      Log.e("CameraPreview","devuser RuntimeException Camera open");
    }

    //open camera succ
    if (camera != null) {
      if (openCallback != null) {
        openCallback.onCameraOpened();
      }

      try {
        camera.setPreviewDisplay(surfaceHolder);
        if (deviceModel.equals("W6500") && currentCameraId == frontCameraId) {
          camera.setDisplayOrientation(270);
        }
        else {
          camera.setDisplayOrientation(90);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
      } catch (Exception ex) {
          ex.printStackTrace();
          camera.release();
          camera = null;//make sure null
          previewing = false;
      }
    }
    else { // open failed
      previewing = false;//a touch opens it again
      cancelStopTimer();//no need to count time
      if (openCallback != null) {
        openCallback.onCameraOpenFailed();
      }
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    Log.e("CameraPreview","==surfaceDestroyed==");
    focusDefault.setVisibility(View.VISIBLE);
    cancelStopTimer();
    previewing = false;
    if (camera != null) {
      camera.stopPreview();
      camera.setPreviewCallback(null);
      camera.release();
      camera = null;
    }
  }
}
