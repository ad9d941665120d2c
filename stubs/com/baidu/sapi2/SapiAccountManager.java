// Stand-in for the sign-in SDK's account manager. There is no sign-in server: a sign-in with a
// non-empty account and password opens a session that is kept on this device in
// SharedPreferences, and logout removes it.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class SapiAccountManager {

    /** Called when a session kept on the device is taken up without the login screen. */
    public interface SilentShareListener {
        void onSilentShare();
    }

    private static final String PREFS = "sapi_session";
    private static final SapiAccountManager instance = new SapiAccountManager();
    private static SilentShareListener silentShareListener;

    private SharedPreferences prefs;
    private final SapiAccountService accountService = new SapiAccountService(this);

    public static SapiAccountManager getInstance() {
        return instance;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public static void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    /** Opens the device's session store; a session found there is shared silently. */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (isLogin() && silentShareListener != null) {
            silentShareListener.onSilentShare();
        }
    }

    /** Opens a session for the account; false when a field is empty. */
    public boolean login(String account, String password) {
        if (prefs == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        prefs.edit().putString("displayname", account)
                .putString("bduss", UUID.randomUUID().toString().replace("-", "")).commit();
        return true;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    public void logout() {
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    /** The current session, or null when nobody is signed in. */
    public SapiAccount getSession() {
        if (prefs == null || !prefs.contains("bduss")) {
            return null;
        }
        SapiAccount account = new SapiAccount();
        account.displayname = prefs.getString("displayname", null);
        account.bduss = prefs.getString("bduss", null);
        return account;
    }

    /** One value of the current session by key ("displayname", "bduss"), or null. */
    public String getSession(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
