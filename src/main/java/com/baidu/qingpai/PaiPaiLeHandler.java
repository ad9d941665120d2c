/*
 * Drives the camera screen's state from integer message codes. It handles recognition results (0
 * to 2), starts and stops barcode decoding (3, 5, 6, 9), starts or stops the cover scan (4, 7, 8),
 * and resets the shutter, tabs and idle timer (13). Many branches read static mode flags shared
 * with the view pager and activity. The effect of a code therefore depends on the current book or
 * barcode mode, the network state and whether the cover dialog has suppressed resuming.
 */
package com.baidu.qingpai;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.baidu.qingpai.util.AndroidVersion;
import com.baidu.qingpai.util.ResponseParser;
import com.baidu.qingpai.viewpager.MainViewPager;

final class PaiPaiLeHandler extends Handler {

    PaiPaiLeHandler(final PaiPaiLeActivity paiPaiLeActivity) {
        activity = paiPaiLeActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        Log.d("PaiPaiLeActivity", "msg.what=" + msg.what);
        super.handleMessage(msg);
        switch (msg.what) {
            // Code 0 means a recognition task finished. A parsed URL clears the progress, error
            // and tip views, ends the recognizing state and opens the result page. A response
            // without a URL shows the network error, and a null task or null response does
            // nothing.
            case 0: {
                if (activity.recognitionTask != null) {
                    String result = activity.recognitionTask.getResult();
                    Log.d("PaiPaiLeActivity", "result = " + result);
                    if (result != null) {
                        String resultUrl = ResponseParser.parseUrl(result);
                        String resultText = ResponseParser.parseKeyword(result);
                        if (resultUrl != null) {
                            activity.uploadProgress.setVisibility(View.GONE);
                            activity.networkErrorIcon.setVisibility(View.GONE);
                            activity.recognizeTip.setVisibility(View.GONE);
                            activity.isRecognizing = false;
                            activity.surfaceTransparent.setVisibility(View.GONE);
                            activity.cameraController.setStopping(false);
                            activity.shutterButton.setImageResource(R.drawable.paipaile_pai_take_photo_selector);
                            activity.openResultPage(resultUrl, resultText);
                            activity.hasNetworkError = false;
                        } else {
                            activity.showNetworkError();
                        }
                        // The task's bitmap is recycled after any non-null response, whether or
                        // not a URL was found.
                        if (activity.recognitionTask != null) {
                            activity.recognitionTask.recycleBitmap();
                        }
                    }
                    break;
                }
                break;
            }
            // Codes 1 and 2 both show the network error.
            case 1: {
                activity.showNetworkError();
                break;
            }
            case 2: {
                activity.showNetworkError();
                break;
            }
            case 3: {
                // The barcode restart applies only in barcode mode; otherwise the message is
                // ignored.
                if (MainViewPager.isBarcodeMode) {
                    if (activity.shareHelper != null) {
                        activity.shareHelper.dismiss();
                    }
                    PaiPaiLeActivity.barcodeScanEnabled = true;
                    activity.barcodeDecoder.startDecoding();
                    activity.startBarcodeScan();
                }
                break;
            }
            case 4: {
                // Code 4 restarts the cover scan only when resume is not suppressed, the network
                // is up and book mode is on. Preview must also be enabled, or the branch breaks
                // without scanning. In every other case it falls through to code 7.
                if (!PaiPaiLeActivity.isResumeSuppressed && activity.isNetworkConnected()) {
                    if (MainViewPager.isBookMode) {
                        if (PaiPaiLeActivity.isPreviewEnabled) {
                            Log.i("PaiPaiLeActivity", "COVER_STATE---begin");
                            if (activity.shareHelper != null) {
                                activity.shareHelper.dismiss();
                            }
                            PaiPaiLeActivity.coverScanEnabled = true;

                            activity.coverScanner.startScan();
                            activity.startCoverScan();
                        }
                        break;
                    }
                }
                // 条件不满足时继续执行 case 7，停止封面扫描
            }
            // Code 7 cancels any pending cover recognition before stopping the scan.
            case 7: {
                activity.coverScanner.cancelRecognition();
                activity.coverScanner.stopScan();
                break;
            }
            case 5: {
                // Decoding starts in every mode; only the animation and the scan need barcode
                // mode.
                activity.barcodeDecoder.startDecoding();
                if (MainViewPager.isBarcodeMode) {
                    activity.viewPager.startBarcodeAnimation();
                    activity.startBarcodeScan();
                }
                break;
            }
            case 6: {
                activity.barcodeDecoder.stopDecoding();
                break;
            }
            case 8: {
                if (activity.isNetworkConnected()) {
                    // Set before the dialog shows, so a following code 4 does not restart the
                    // scan. DialogCancelListener clears it.
                    PaiPaiLeActivity.isResumeSuppressed = true;

                    activity.showCoverDialog();
                    activity.coverScanner.cancelRecognition();
                    activity.coverScanner.stopScan();
                    MainViewPager.stopScanAnimation();
                }

                break;
            }
            case 9: {
                activity.barcodeDecoder.stopDecoding();
                activity.viewPager.stopBarcodeAnimation();
                break;
            }
            case 13: {
                // Code 13 resets the screen. It stops recognition, sets the shutter by network and
                // mode, restores the tab background and restarts the idle timer.
                if (activity.isRecognizing) {
                    activity.stopRecognition();
                }
                if (activity.isNetworkConnected()) {
                    // A visible tip also triggers stopRecognition, even when isRecognizing was
                    // false.
                    if (activity.recognizeTip.getVisibility() == View.VISIBLE) {
                        activity.stopRecognition();
                    }
                    // In barcode or book mode the shutter is disabled, shows the error icon and
                    // capture is marked busy; in plain photo mode the shutter is re-enabled.
                    if (MainViewPager.isBarcodeMode || MainViewPager.isBookMode) {
                        activity.disableShutterButtons();
                        activity.shutterButton.setImageResource(R.drawable.paipaile_identify_error);
                        PaiPaiLeActivity.isCaptureBusy = true;
                    } else {
                        activity.enableShutterButtons();
                        activity.shutterButton.setImageResource(R.drawable.paipaile_pai_take_photo_selector);
                        PaiPaiLeActivity.isCaptureBusy = false;
                    }
                } else {
                    // Without network the shutter is disabled regardless of mode.
                    activity.showNetworkError();
                    activity.disableShutterButtons();
                    activity.shutterButton.setImageResource(R.drawable.paipaile_identify_error);

                    PaiPaiLeActivity.isCaptureBusy = true;
                }
                activity.tabsLayout.setBackgroundResource(R.drawable.paipaile_tab_default);
                // setAlpha exists on views only from Honeycomb on, hence the version check.
                if (AndroidVersion.isHoneycombOrLater()) {
                    activity.tabsLayout.setAlpha(1.0F);
                }
                activity.cancelIdleTimer();
                activity.startIdleTimer();
                break;
            }
            default: {
                break;
            }
        }
    }

    final PaiPaiLeActivity activity;
}
