/*
 * Static helpers used across the app's screens: display measurement and dp conversion, bitmap
 * encoding, keyboard hiding, handler messaging, WebView pause and resume, network and launcher
 * checks, coordinate and date conversion, and two boolean flags stored as strings in the default
 * SharedPreferences. On older Android versions the WebView helpers reach onPause and onResume
 * through reflection. Among these methods only sendMessage calls another one, sendDelayedMessage.
 * saveBindFlag and isBindFlagSet share one key, and saveFeedbackFlag and isFeedbackFlagSet share
 * another.
 */
package com.baidu.qingpai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 编写APP时运用到的一些工具方法。
 */

public class Utility {
    /**
     * Used by lonLatToMercator in place of Math.PI; the literal has more digits than a double
     * holds and rounds to the same double as Math.PI.
     */
    private static double PI = 3.14159265358979323;

    /**
     * 拍拍乐截图页面获取顶部标题栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The visible display frame starts below the status bar, so its top edge gives the bar
        // height when the bar is shown.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // 状态栏高度
        int statusBarHeight = frame.top;
        // When the frame reports 0, the height is read by reflection from the platform's internal
        // dimension resource.
        if (statusBarHeight == 0) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");

                Object dimen = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                // The static field holds a resource id, which is turned into a string and parsed
                // back to an int.
                int statusBarHeightResId = Integer.parseInt(field.get(dimen).toString());

                statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightResId);

            } catch (Exception e) {
                // A reflection failure is only printed, so the method then returns 0.
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /*
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 gives 15.5, which is cast to 15, while 11 dp gives 16.5 + 0.5 = 17.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将bitmap转换成base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;

        String result = null;
        // A null bitmap skips encoding and returns null; a failed stream call also leaves null.
        if (bitmap != null) {
            baos = new ByteArrayOutputStream();
            try {
                // JPEG at quality 60 keeps the string small, and JPEG drops any alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP leaves out line breaks, so the result is one continuous string.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Utility", "bitmapToBase64 catch IOException=" + e.toString());
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("Utility", "bitmapToBase64 finally IOException=" + e.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 拍拍乐页面隐藏输入法
     */
    public static void hideKeyboard(Context context, EditText editView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; the window
        // token is taken from the edit view.
        imm.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 记录是否已经绑定过
     */
    public static void saveBindFlag(Context ctx, boolean bound) {
        // Stored as the string ok or not under bind_flag; isBindFlagSet reads it back.
        String flag = bound ? "ok" : "not";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("bind_flag", flag);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    } /* @end saveBindFlag */

    /**
     * 向handler发送消息
     *
     * @param what 要发送的消息的what
     */
    public static void sendMessage(Handler handler, int what) { // @begin sendMessage
        // A delay of 0 queues the message at once, behind messages already pending.
        sendDelayedMessage(handler, what, 0);
    } /* @end sendMessage */

    /**
     * 向handler发送延迟消息
     */
    public static void sendDelayedMessage(Handler handler, int what, int delayMillis) {
        // A null handler is ignored and nothing is sent.
        if (handler != null) {
            // obtainMessage takes a recycled Message whose target is already this handler.
            Message msg = handler.obtainMessage();
            msg.what = what;
            handler.sendMessageDelayed(msg, delayMillis);
        }
    } /* @end sendDelayedMessage */

    public static void pauseWebView(WebView webView) { // @begin pauseWebView
        if (webView != null) {
            // Both branches call the same onPause; the older path looks the method up by
            // reflection at runtime.
            if (AndroidVersion.isModernAndroid()) {
                webView.onPause();
            } else { // 老版本上，利用反射实现
                try {
                    Method method = webView.getClass().getMethod("onPause");
                    method.invoke(webView, (Object[]) null);

                } catch (Exception ex) {
                    // A failed lookup or call is logged and otherwise ignored.
                    Log.d("Utility", "onPause Exception= " + ex.toString());
                    ex.printStackTrace();
                }
            }
        }
    } /* @end pauseWebView */

    public static void resumeWebView(WebView webView, boolean resume) { // @begin resumeWebView
        if (webView != null) {
            if (AndroidVersion.isModernAndroid()) {
                webView.onResume();
            } else {
                // On older versions the WebView is resumed only when resume is true. Newer
                // versions ignore the flag.
                if (resume && webView != null) {
                    try {
                        Method method = webView.getClass().getMethod("onResume");
                        method.invoke(webView, (Object[]) null);

                    } catch (Exception ex) {
                        // A failed lookup or call is logged and otherwise ignored.
                        Log.d("Utility", "onResume Exception= " + ex.toString());
                        ex.printStackTrace();
                    }
                }
            }
        }
    } /* @end resumeWebView */

    public static boolean isNetworkAvailable(Context ctx) { // @begin isNetworkAvailable
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Returns true only when a manager exists and it reports an active network that is
                // available.
                return info.isAvailable();
            }
        }
        return false;
    } /* @end isNetworkAvailable */

    /**
     * 判断指定包名的应用是否有桌面启动入口
     */
    public static boolean isLauncherPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // MAIN with the LAUNCHER category matches the activities the home screen lists; the loop
        // then stops at the first one from the package.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        boolean flag = false;
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : apps) {
            String pn = info.activityInfo.packageName;
            // A null packageName never matches, so the result is false.
            if (pn.equals(packageName)) {
                flag = true;
                break;
            }
        }
        return flag;

    }

    public static boolean matchesPattern(String text) {
        Matcher matcher = RegexPatterns.primaryPattern.matcher(text);
        // The secondary pattern runs only when the primary one fails. matches needs the whole text
        // to fit, not a substring.
        return matcher.matches() ? true : RegexPatterns.secondaryPattern.matcher(text).matches();

    }

    /*
     * 经纬度坐标转平面坐标
     */
    public static double[] lonLatToMercator(double lon, double lat) {
        double[] mercator = new double[2];
        // Longitude scales linearly so that ±180 maps to ±20037508.34; for example, 90 gives
        // 10018754.17.
        double x = lon * 20037508.34 / 180;
        // Latitude goes through ln(tan(45° + lat/2)) and is changed from radians to degrees; lat 0
        // gives tan 45° = 1, ln 1 = 0, so y = 0.
        double y = Math.log(Math.tan((90 + lat) * PI / 360)) / (PI / 180);
        // Scales the degree value into the same range as x.
        y = y * 20037508.34789 / 180;
        mercator[0] = x;
        mercator[1] = y;
        return mercator;
    }

    /**
     * 将时间字符串转换为毫秒时间戳
     *
     * @param dateStr 时间格式是这样的：2011-5-10 23:10:10
     */
    public static String dateToTimestamp(String dateStr) { // @begin dateToTimestamp
        String timestamp = null;
        // Default locale and time zone apply, so one string gives different timestamps in
        // different zones. Lenient number parsing also accepts one-digit months and days, such as
        // 2011-5-10.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(dateStr);
            timestamp = String.valueOf(d.getTime());
        } catch (Exception e) {
            // Any parse error, including a null input, is printed and null is returned.
            e.printStackTrace();
        }

        return timestamp;
    } /* @end dateToTimestamp */

    public static void saveFeedbackFlag(Context ctx, boolean feedbackGiven) { // 保存为string
        // Stored as yes or no under feedback_flag; isFeedbackFlagSet reads it back.
        String flag = feedbackGiven ? "yes" : "no";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("feedback_flag", flag);
        editor.commit();
    } /* @end saveFeedbackFlag */

    public static void pauseWebViewConditionally(WebView webView, boolean inBackground) { // @begin pauseWebViewConditionally
        if (webView != null) {
            if (AndroidVersion.isModernAndroid()) {
                webView.onPause();
            } else {
                // On older versions, the pause is skipped when inBackground is true. Newer
                // versions always pause.
                if (!inBackground) {
                    try {
                        Method method = webView.getClass().getMethod("onPause");
                        method.invoke(webView, (Object[]) null);

                    } catch (Exception ex) {
                        Log.d("Utility", "onPause Exception= " + ex.toString());
                        // A failed lookup or call is logged and otherwise ignored.
                        ex.printStackTrace();
                    }
                }
            }
        }
    } /* @end pauseWebViewConditionally */

    /**
     * 判断是否已经绑定过
     */
    public static boolean isBindFlagSet(Context ctx) { // @begin isBindFlagSet
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = settings.getString("bind_flag", "");
        // A missing key gives the empty default, which is not ok, so an unset flag reads false;
        // case is ignored.
        return "ok".equalsIgnoreCase(flag);
    } /* @end isBindFlagSet */

    public static boolean isFeedbackFlagSet(Context ctx) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = settings.getString("feedback_flag", "");
        // An unset key reads false, as in isBindFlagSet.
        return "yes".equalsIgnoreCase(flag);
    }

}

	/* vim: set expandtab ts=4 sw=4 sts=4 tw=100: */
