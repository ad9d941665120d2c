// Stand-in for the update-check SDK: a plain stand-in with no update server. It keeps a record of
// what it was told and answers each check that no newer version than the installed one is offered.
package com.baidu.kirin;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatUpdateAgent {

    /** Each call as "name(arg, ...)", oldest first. */
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    public static void checkUpdate(Context context, boolean wifiOnly, CheckUpdateListener listener) {
        RECORD.add("checkUpdate(" + wifiOnly + ")");
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            installed = null;
        }
        if (null != listener) {
            listener.checkUpdateResponse(false, installed);
        }
    }

    public static void setTestMode() {
        RECORD.add("setTestMode()");
    }

    public static void postUserChoice(Context context, int choice, PostChoiceListener listener) {
        RECORD.add("postUserChoice(" + choice + ")");
        if (null != listener) {
            listener.postChoiceResponse(choice);
        }
    }
}
