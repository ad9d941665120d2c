// Stand-in for the feedback service's receiver: a reply to the user's feedback arrives as the
// broadcast ACTION_REPLY with its text in EXTRA_MESSAGE, and is handed to a(context, message).
package com.baidu.android.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BDFeedbackReceiver extends BroadcastReceiver {

    public static final String ACTION_REPLY = "com.baidu.android.feedback.action.REPLY";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REPLY.equals(intent.getAction())) {
            a(context, intent.getStringExtra(EXTRA_MESSAGE));
        }
    }

    public abstract void a(Context context, String message);
}
