/*
 * Sends feedback-reply broadcasts addressed to the app's own package and reads the stored flag
 * through Utility. An empty reply must leave the flag unset, and a reply with text must set it.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.feedback.BDFeedbackReceiver;
import com.baidu.qingpai.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QPFeedbackReceiverTest {

    private void reply(Context context, String message) {
        Intent intent = new Intent(BDFeedbackReceiver.ACTION_REPLY).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra(BDFeedbackReceiver.EXTRA_MESSAGE, message));
        // Broadcasts are delivered on the main looper, so it is idled here to let the receiver run
        // before the caller reads the flag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyANonEmptyReplySetsTheFlag() {
        Context context = RuntimeEnvironment.getApplication();
        reply(context, "");
        assertFalse(Utility.isFeedbackFlagSet(context));
        reply(context, "谢谢反馈");
        assertTrue(Utility.isFeedbackFlagSet(context));
    }
}
