/*
 * Shows a settings screen with two on/off switches, a cache cleaner and a logout entry, all wired
 * to one click handler. Switch states load from the private "qingpaiconfig" preferences in
 * initViews. Each tap writes the flipped value back, mirrors it in a boolean field and swaps which
 * of two child layouts is visible. The cache size is requested through a reflective PackageManager
 * call once the views are bound. The clean-cache and logout dialogs share the dialog field, so the
 * cancel and clear paths dismiss whichever one was opened last.
 */
package com.baidu.qingpai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.qingpai.util.StorageUtils;
import com.baidu.qingpai.util.Utility;
import com.baidu.sapi2.SapiAccountManager;

import java.lang.reflect.Method;

public class PaiPaiLeCenterSetting extends Activity implements View.OnClickListener {
	private RelativeLayout receiveMsgSwitchAll;
	private RelativeLayout receiveMsgSwitchClose;
	private RelativeLayout receiveMsgSwitchOpen;
	
	private RelativeLayout saveImgSwitchAll;
	private RelativeLayout savePicSwitchClose;
	private RelativeLayout savePicSwitchOpen;
	
	private RelativeLayout cleanCacheButton;
	private Button logoutButton;
	private SharedPreferences preferences;
	/**
	 * These fields mirror the stored preferences so onClick can flip a value without rereading it;
	 * each toggle updates its field only after committing the new value.
	 */
	private boolean autoRecMsgEnabled;
	private boolean autoSavePictureEnabled;
	

	private void initViews() {
		
		preferences = this.getSharedPreferences("qingpaiconfig",
				Context.MODE_PRIVATE);
		// Both switches default to on when the key has never been written.
		autoRecMsgEnabled=preferences.getBoolean("isOpenAutoRecMsg", true); //是否自动接收信息
		autoSavePictureEnabled = preferences.getBoolean("isAutoSavePicture",true);
		
		// 重写标题栏
		View titleView = findViewById(R.id.setting_title);
		TextView title = (TextView) titleView.findViewById(R.id.title_text);
		title.setText("设置");
		ImageView titleBack = (ImageView) titleView
				.findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		
		//消息设置中的自动接收消息开关
		receiveMsgSwitchAll = (RelativeLayout) findViewById(R.id.receive_msg_switch_all);
		receiveMsgSwitchClose = (RelativeLayout) findViewById(R.id.receive_msg_switch_close);
		receiveMsgSwitchOpen = (RelativeLayout) findViewById(R.id.receive_msg_switch_opens);
		receiveMsgSwitchAll.setOnClickListener(this);
		
		// Exactly one of the close/open child layouts is visible, chosen from the stored state.
		if(autoRecMsgEnabled){
			showRecMsgSwitchOn();
		}else{
			showRecMsgSwitchOff();
		}
		
		//自动保存图片开关
		saveImgSwitchAll = (RelativeLayout) findViewById(R.id.save_img_switch_all);
		savePicSwitchClose = (RelativeLayout) findViewById(R.id.save_pic_switch_close);
		savePicSwitchOpen = (RelativeLayout) findViewById(R.id.save_pic_switch_opens);
		saveImgSwitchAll.setOnClickListener(this);
		
		if(autoSavePictureEnabled){
			showSavePicSwitchOn();
		}else{
			showSavePicSwitchOff();
		}
		
		// 清理缓存
		cleanCacheButton = (RelativeLayout) findViewById(R.id.cleanCache);
		cleanCacheButton.setOnClickListener(this);
		cacheSize = (TextView) findViewById(R.id.cacheSize);
		
		logoutButton = (Button) findViewById(R.id.logout);
		
		// The logout button is shown only when the account manager reports a logged-in user, but
		// its listener is attached either way.
		SapiAccountManager manager = SapiAccountManager.getInstance();
		boolean isLogin = manager.isLogin();
		if (isLogin) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		
		logoutButton.setOnClickListener(this);
	}

	/**
	 * Shared by both dialogs and replaced each time one is shown; clearCache and the
	 * dialog_right_button case dismiss whatever instance it holds, so they require that a dialog
	 * was shown first.
	 */
	Dialog dialog;

	private void showLogoutDialog() {

		View logoutDialogView = View.inflate(this,
				R.layout.paipaile_setting_logout, null);
		Button confirm = (Button) logoutDialogView
				.findViewById(R.id.dialog_left_button);
		// The logout dialog uses its own listeners, so its left button never reaches the
		// dialog_left_button case in onClick, which clears the cache.
		confirm.setOnClickListener(new LogoutClickListener(this));
		Button cancel = (Button) logoutDialogView
				.findViewById(R.id.dialog_right_button);
		cancel.setOnClickListener(new CancelClickListener(this));

		dialog = new Dialog(this, R.style.SettingCleanDialog);

		dialog.setContentView(logoutDialogView);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Fixes the dialog window height at 160dp, converted to pixels for the current screen
		// density.
		lp.height = Utility.dpToPx(getApplicationContext(), 160.0F);
		window.setAttributes(lp);
		dialog.show();
	}

	TextView cacheSize;
	
	private void showSavePicSwitchOff() {
		savePicSwitchClose.setVisibility(View.VISIBLE);
		savePicSwitchOpen.setVisibility(View.GONE);
		
	}
	
	private void showSavePicSwitchOn() {
		savePicSwitchClose.setVisibility(View.GONE);
		savePicSwitchOpen.setVisibility(View.VISIBLE);
		
	}
	
	private void showRecMsgSwitchOff() {
		receiveMsgSwitchClose.setVisibility(View.VISIBLE);
		receiveMsgSwitchOpen.setVisibility(View.GONE);
		
	}
	
	private void showRecMsgSwitchOn() {
		receiveMsgSwitchClose.setVisibility(View.GONE);
		receiveMsgSwitchOpen.setVisibility(View.VISIBLE);
		
	}

	private void showCleanCacheDialog() {
		
		cleanDialogView = View.inflate(this, R.layout.paipaile_setting_cleandialog, null);
		Button confirm = (Button) cleanDialogView.findViewById(R.id.dialog_left_button);
		// Both clean-dialog buttons route to onClick: dialog_left_button clears the cache and
		// dialog_right_button cancels the dialog.
		confirm.setOnClickListener(this);
		Button cancel = (Button) cleanDialogView.findViewById(R.id.dialog_right_button);
		cancel.setOnClickListener(this);
		
		dialog = new Dialog(this, R.style.SettingCleanDialog);
		
		dialog.setContentView(cleanDialogView);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = Utility.dpToPx(getApplicationContext(), 160.0F);
		window.setAttributes(lp);
		dialog.show();
	}
	
	private void showToast(){
		
		LayoutInflater inflater = getLayoutInflater();
		
		View layout = inflater.inflate(
				R.layout.paipaile_settting_customtoast,
				(ViewGroup) findViewById(R.id.llToast));
		
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	private View cleanDialogView;

	Handler handler = new SettingTextHandler(this);

	private void calculateCacheSize() {

		PackageManager pm = getPackageManager();
		// Finds getPackageSizeInfo by name among PackageManager's public methods and invokes the
		// first match with this package name and a CacheSizeObserver. The loop stops after that
		// single attempt whether or not it succeeds, and an exception from invoke is only printed.
		// If no method has that name, no size query is made.
		Method[] methods = PackageManager.class.getMethods();
		for (Method method : methods) {
			if ("getPackageSizeInfo".equals(method.getName())) {
				try {
					method.invoke(pm, "com.baidu.qingpai",
							new CacheSizeObserver(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	protected void clearCache() {
		// Frees storage, then sets the label to zero directly instead of querying the size again;
		// dialog must still hold the clean dialog opened by showCleanCacheDialog.
		StorageUtils.freeStorage(this);
		cacheSize.setText("0.00B");
		dialog.cancel();
		
		showToast();
		
	}
	
	long cacheBytes;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_msg_switch_all: {
			if(autoRecMsgEnabled){				
				// commit writes the preference synchronously before push work is stopped and the
				// switch is redrawn. The field is updated last, so the next tap takes the other
				// branch.
				preferences.edit().putBoolean("isOpenAutoRecMsg", false).commit();
				PushManager.stopWork(getApplicationContext());
				showRecMsgSwitchOff();
				autoRecMsgEnabled=false;
			}else{
				preferences.edit().putBoolean("isOpenAutoRecMsg", true).commit();
				PushManager.resumeWork(getApplicationContext());
				showRecMsgSwitchOn();
				autoRecMsgEnabled=true;
			}
			
			break;
			
		}
		case R.id.save_img_switch_all: {
			if(autoSavePictureEnabled){
				preferences.edit().putBoolean("isAutoSavePicture", false).commit();
				showSavePicSwitchOff();
				autoSavePictureEnabled=false;
			}else{
				preferences.edit().putBoolean("isAutoSavePicture", true).commit();
				showSavePicSwitchOn();
				autoSavePictureEnabled=true;
			}
			break;
			
		}
		case R.id.cleanCache: 
			
				showCleanCacheDialog();
				break;
		case R.id.logout:
			
				showLogoutDialog();
			break;
		
		// Only the clean-cache dialog registers its buttons with this listener, so these two cases
		// act on that dialog.
		case R.id.dialog_left_button:
				clearCache();
				break;
				
		case R.id.dialog_right_button:
			
				dialog.cancel();
				break;
				
		case R.id.title_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.paipaile_person_center_setting);

		initViews();
		// Runs after initViews so the cacheSize label is already bound when the size query starts.
		calculateCacheSize();
	}
}
