/*
 * Wraps a statistics and update-check service behind one object that holds an application Context
 * and forwards each call to static StatService or StatUpdateAgent methods. Event-based calls take
 * an Event value object and reject it when its id is null or blank. They then pick the service
 * overload from the event's weight or duration. Page tracking dispatches on the runtime type of
 * the target: an Activity maps to resume/pause calls, while fragments and views are turned into a
 * Context plus the page name. Callers are expected to pair pageviewStart with pageviewEnd, and
 * eventStart with eventEnd, for the same target or the same id and label.
 */
package com.baidu.frontia.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

/**
 * Frontia统计分析功能相关类
 * 使用{@link FrontiaStatistics#newInstance(Context)}来构造
 *
 * <li>1、在页面中做页面统计，视图统计,调用{@link FrontiaStatistics#pageviewStart(Object,
 * String)}和{@link FrontiaStatistics#pageviewEnd(Object, String)}
 * <li>2、检查更新，调用{@link FrontiaStatistics#checkUpdate(boolean,
 * UpdateListener)}
 */
public class FrontiaStatistics {

    private static final String TAG = FrontiaStatistics.class.getSimpleName();

    /**
     * Context given at construction and reused by every call that needs one; newInstance ensures
     * it is non-null.
     */
    private Context mContext;

    private FrontiaStatistics(Context context) {
        mContext = context;
    }

    /**
     * 获得{@link FrontiaStatistics}实例
     *
     * @param context 上下文
     * @return 实例，context为null时返回null
     */
    public static FrontiaStatistics newInstance(Context context) {
        // A null context yields null rather than an instance, so callers must check the result;
        // each call builds a new, independent instance rather than a shared one.
        return context == null ? null : new FrontiaStatistics(context);
    }

    /**
     * 初始化（不做任何操作）
     */
    public void init(String apiKey) {
    }

    /**
     * 检查软件更新接口
     *
     * @param wifiOnly 是否仅在wifi条件下检查更新
     * @param listener 检查更新回调接口
     */
    public void checkUpdate(boolean wifiOnly,
                            UpdateListener listener) {
        // The same UpdateListener object can later be handed to postUserChoice, because the
        // interface extends both the check-update and the post-choice listener types.
        StatUpdateAgent.checkUpdate(mContext, wifiOnly, listener);
    }

    /**
     * 开启检查更新的测试模式
     */
    public void setUpdateTestMode() {
        StatUpdateAgent.setTestMode();
    }

    /**
     * 开启异常日志
     */
    public void enableExceptionLog() {
        StatService.setOn(mContext, 1);
    }

    /**
     * 设置是否开启debug。
     *
     * @param enable 启动或禁用debug功能
     */
    public void setDebugOn(boolean enable) {
        StatService.setDebugOn(enable);
    }

    /**
     * 提交用户对更新的选择
     *
     */
    public void postUserChoice(int choice, UpdateListener listener) {
        // choice is passed through unchanged; which values are accepted is decided by
        // StatUpdateAgent, not checked here.
        StatUpdateAgent.postUserChoice(mContext, choice, listener);
    }

    /**
     * 设置会话超时时间。
     *
     * @param seconds sesssion过期时间（秒）
     */
    public void setSessionTimeout(int seconds) {
        StatService.setSessionTimeOut(seconds);
    }

    /**
     * 设置应用分发渠道，把该渠道记录到发送信息中。
     *
     * @param channelId 应用推广渠道标识
     */
    public void setAppDistributionChannel(String channelId) {
        StatService.setAppChannel(channelId);
    }

    /**
     * 设置应用分发渠道，把该渠道记录到发送信息中。
     *
     * @param channelId  应用推广渠道标识
     * @param autoDetect 是否自动识别渠道
     */
    public void setAppDistributionChannel(String channelId,
                                          boolean autoDetect) {
        // Unlike the one-argument overload, this one also passes the stored Context along with the
        // auto-detect flag.
        StatService.setAppChannel(mContext, channelId, autoDetect);
    }

    /**
     * 设置信息发送策略。strategy为null时不做任何操作。
     *
     * @param strategy 发送策略
     * @param delay    发送延迟，仅启动发送时生效
     * @param interval 发送间隔
     * @param onlyWifi 是否仅在Wifi下发送
     */
    public void start(SendStrategyEnum strategy, int delay, int interval,
                      boolean onlyWifi) {
        // A null strategy makes the whole call a no-op, so delay, interval and onlyWifi are all
        // ignored in that case.
        if (null != strategy) {
            // delay is applied only for APP_START, and it is set before the strategy itself; for
            // any other strategy the delay argument is dropped.
            if (SendStrategyEnum.APP_START == strategy) {
                StatService.setLogSenderDelayed(delay);
            }
            StatService.setSendLogStrategy(mContext, strategy, interval, onlyWifi);
        }
    }

    /**
     * 设置信息发送时使用的appkey。
     *
     * @param appKey 应用信息上报id
     */
    public void setReportId(String appKey) {
        StatService.setAppKey(appKey);
    }

    /**
     * 记录一次自定义事件，权重大于0时一并上报权重。
     *
     * @param event 事件对象，其中要对每条需要输出的自定义事件设置一个标识符。
     */
    public void logEvent(Event event) {
        String id = event.getId();
        // Ids that are null or only whitespace, such as "  " which trims to length 0, are dropped
        // silently with no callback or exception; a null event throws NullPointerException at
        // getId.
        if (id == null || id.trim().length() == 0) {
            return ;
        }
        
        int weight = event.getWeight();
        String label = event.getLabel();
        // Because Event starts with weight 1, the weighted overload is the default; only a weight
        // set to 0 or below, for example setWeight(0), falls back to the unweighted call.
        if (weight <= 0) {
            StatService.onEvent(mContext, id, label);
        } else {
            StatService.onEvent(mContext, id, label, weight);
        }
    }

    /**
     * 记录一个自定义事件及其耗时，时长小于0时按0记录。

     * @param event 事件对象，其中要对每条需要输出的自定义事件设置一个标识符。
     */
    public void logEventDuration(Event event) {
        String id = event.getId();
        if (id == null || id.trim().length() == 0) {
            return;
        }
        
        long duration = event.getDuration();
        // Negative durations are clamped, so a duration of -5 is reported as 0; zero and positive
        // values pass through unchanged.
        if (duration < 0) {
            duration = 0;
        }
        
        String label = event.getLabel();
        
        StatService.onEventDuration(mContext, id, label, duration);
    }
    
    /**
     * 启动一个自定义事件的计时。
     *
     * @param event 事件对象，其中要对每条需要输出的自定义事件设置一个标识符。
     */
    public void eventStart(Event event) {
        String id = event.getId();
        if (id == null || id.trim().length() == 0) {
            return;
        }
        
        String label = event.getLabel();
        
        // eventEnd forwards the same id and label pair, so an Event with a matching id and label
        // should be used for both the start and end calls.
        StatService.onEventStart(mContext, id, label);
    }

    /**
     * 结束一个自定义事件的计时。
     *
     * @param event 事件对象，其中要对每条需要输出的自定义事件设置一个标识符。
     */
    public void eventEnd(Event event) {
        String id = event.getId();
        if (id == null || id.trim().length() == 0) {
            return;
        }
        
        String label = event.getLabel();
        
        StatService.onEventEnd(mContext, id, label);
    }
    

    /**
     * 页面访问开始时调用此方法
     * 
     * @param target 当前的Activity/Fragment/View
     * @param pageName 页面名称
     */
    @SuppressLint("NewApi")
    public void pageviewStart(Object target, String pageName) {
        // A null target is ignored, and any target that is not an Activity, a support or platform
        // Fragment, or a View falls through every branch and does nothing.
        if (target == null) {
            return ;
        }
        
        if (target instanceof Activity) {
            // For an Activity the pageName argument is not used; the Activity itself is passed to
            // onResume.
            StatService.onResume((Activity) target);
        } else if (target instanceof Fragment) {
            // getActivity() returns null when the fragment is not attached, in which case a null
            // Context is forwarded along with the page name.
            StatService.onPageStart(((Fragment)target).getActivity(), pageName);
        } else if (target instanceof android.app.Fragment) {
            StatService.onPageStart(((android.app.Fragment)target).getActivity(), pageName);
        } else if (target instanceof View) {
            // A View contributes the Context it was created with.
            StatService.onPageStart(((View)target).getContext(), pageName);
        }
    }

    /**
     * 页面访问结束时调用此方法
     * 
     * @param target 当前的Activity/Fragment/View
     * @param pageName 页面名称
     */
    @SuppressLint("NewApi")
    public void pageviewEnd(Object target, String pageName) {
        if (target == null) {
            return ;
        }
        
        // Mirrors pageviewStart branch for branch, so the matching end call should use the same
        // target type; an Activity maps to onPause and again ignores pageName.
        if (target instanceof Activity) {
            StatService.onPause((Activity) target);
        } else if (target instanceof Fragment) {
            StatService.onPageEnd(((Fragment)target).getActivity(), pageName);
        } else if (target instanceof android.app.Fragment) {
            StatService.onPageEnd(((android.app.Fragment)target).getActivity(), pageName);
        } else if (target instanceof View) {
            StatService.onPageEnd(((View)target).getContext(), pageName);
        }
    }

    /**
     * 用于自定义事件统计
     */
    public static class Event {

        private String id;

        private String label;

        /**
         * Weight reported by logEvent only when greater than 0.
         */
        private int weight;

        /**
         * Duration reported by logEventDuration, where negative values become 0.
         */
        private long duration;

        /**
         * 构造函数
         *
         * @param id 事件ID
         * @param label 自定义标签
         */
        public Event(String id, String label) {
            this.id = id;
            this.label = label;
            // New events default to weight 1 and duration 0, so logEvent sends a weight and
            // logEventDuration sends 0 unless the setters are called first.
            this.weight = 1;
            this.duration = 0;
        }

        /**
         * 获取事件ID
         *
         * @return 事件ID
         */
        public String getId() {
            return id;
        }

        /**
         * 获取自定义标签
         *
         * @return 自定义标签
         */
        public String getLabel() {
            return label;
        }

        /**
         * 获取权重
         *
         * @return 权重
         */
        public int getWeight() {
            return weight;
        }

        /**
         * 设置权重
         *
         * @param weight 权重
         */
        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * 获取时长
         *
         * @return the duration
         */
        public long getDuration() {
            return duration;
        }

        /**
         * 设置时长
         *
         * @param duration the duration to set
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }

    }

    /**
     * Frontia统计分析提供的应用检查更新回调接口。使用统计分析的检查更新，需要实现此接口
     */
    public interface UpdateListener extends PostChoiceListener, CheckUpdateListener {

    }
}
