/*
 * Checks what FrontiaStatistics forwards to StatService and StatUpdateAgent by comparing, in
 * order, the call strings those classes collect in their RECORD lists. Anything the facade drops
 * or changes (blank ids, zero or negative weights, negative durations, unknown page targets) shows
 * up as a missing or altered entry. Update checks also answer through an UpdateListener recorded
 * by Calls.
 */
package com.baidu.frontia.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.kirin.StatUpdateAgent;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What FrontiaStatistics tells the analytics and update services, seen in their stand-ins' records.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final FrontiaStatistics statistics = FrontiaStatistics.newInstance(context);

    /**
     * Calls that pass a context show up in the records as this simple class name.
     */
    private final String app = context.getClass().getSimpleName();

    /**
     * The RECORD lists are static and outlive a test, so they are emptied before each one.
     */
    @Before
    public void clear() {
        StatService.RECORD.clear();
        StatUpdateAgent.RECORD.clear();
    }

    @Test
    public void eventsPagesSettingsAndUpdateChecksAreReported() throws Exception {
        FrontiaStatistics.Event event = new FrontiaStatistics.Event("open", "home");
        event.setWeight(3);
        event.setDuration(1500);
        statistics.logEvent(event);
        statistics.logEventDuration(event);
        statistics.eventStart(event);
        statistics.eventEnd(event);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        statistics.pageviewStart(activity, "unused");
        statistics.pageviewEnd(activity, "unused");
        statistics.setSessionTimeout(30);
        statistics.setAppDistributionChannel("store");
        statistics.setAppDistributionChannel("store", true);
        statistics.setReportId("key");
        statistics.setDebugOn(true);
        statistics.enableExceptionLog();
        // The weight and duration are passed through, and an Activity page turns into onResume and
        // onPause, leaving out the page name. enableExceptionLog becomes setOn with the value 1.
        assertEquals(Arrays.asList("onEvent(" + app + ", open, home, 3)", "onEventDuration(" + app + ", open, home, 1500)",
                "onEventStart(" + app + ", open, home)", "onEventEnd(" + app + ", open, home)", "onResume(Activity)", "onPause(Activity)",
                "setSessionTimeOut(30)", "setAppChannel(store)", "setAppChannel(" + app + ", store, true)", "setAppKey(key)",
                "setDebugOn(true)", "setOn(" + app + ", 1)"), StatService.RECORD);

        Calls calls = new Calls();
        statistics.setUpdateTestMode();
        statistics.checkUpdate(true, calls.of(FrontiaStatistics.UpdateListener.class));
        // The update callbacks aren't named onSuccess, so the raw call is taken with next(); test
        // mode answers false with "2.0".
        assertEquals(Arrays.asList("checkUpdateResponse", false, "2.0"), Arrays.asList(calls.next()));
        statistics.postUserChoice(2, calls.of(FrontiaStatistics.UpdateListener.class));
        assertEquals(Arrays.asList("postChoiceResponse", 2), Arrays.asList(calls.next()));
        assertEquals(Arrays.asList("setTestMode()", "checkUpdate(true)", "postUserChoice(2)"), StatUpdateAgent.RECORD);
    }

    /**
     * Blank event ids (space, null, empty, tab) forward nothing, so none of the four "dropped"
     * events show up in the record.
     */
    @Test
    public void blankIdsWeightsDurationsPageTargetsAndSendStrategies() {
        statistics.logEvent(new FrontiaStatistics.Event(" ", "dropped"));
        statistics.logEventDuration(new FrontiaStatistics.Event(null, "dropped"));
        statistics.eventStart(new FrontiaStatistics.Event("", "dropped"));
        statistics.eventEnd(new FrontiaStatistics.Event("\t", "dropped"));
        FrontiaStatistics.Event event = new FrontiaStatistics.Event("e", "l");
        event.setWeight(0);
        statistics.logEvent(event);
        event.setWeight(-3);
        // Weights of 0 and -3 both give the onEvent form without a weight.
        statistics.logEvent(event);
        event.setDuration(-250);
        // A negative duration is forwarded as 0.
        statistics.logEventDuration(event);
        statistics.pageviewStart(new View(context), "view");
        statistics.pageviewEnd(new android.support.v4.app.Fragment(), "support");
        statistics.pageviewStart(new android.app.Fragment(), "platform");
        statistics.pageviewStart("no page", "ignored");
        // A View page passes the context, both kinds of Fragment pass null, and a String or null
        // target forwards nothing.
        statistics.pageviewEnd(null, "ignored");
        statistics.start(SendStrategyEnum.APP_START, 5, 60, true);
        statistics.start(SendStrategyEnum.SET_TIME_INTERVAL, 5, 60, false);
        // Only the APP_START call adds setLogSenderDelayed(5), ahead of its strategy record; a
        // null strategy forwards nothing.
        statistics.start(null, 5, 60, false);
        assertEquals(Arrays.asList("onEvent(" + app + ", e, l)", "onEvent(" + app + ", e, l)", "onEventDuration(" + app + ", e, l, 0)",
                "onPageStart(" + app + ", view)", "onPageEnd(null, support)", "onPageStart(null, platform)",
                "setLogSenderDelayed(5)", "setSendLogStrategy(" + app + ", APP_START, 60, true)",
                "setSendLogStrategy(" + app + ", SET_TIME_INTERVAL, 60, false)"), StatService.RECORD);
    }
}
