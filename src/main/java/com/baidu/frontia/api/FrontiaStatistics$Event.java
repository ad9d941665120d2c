package com.baidu.frontia.api;

/**
 * 用于自定义事件统计
 */
public class FrontiaStatistics$Event {

    private String id;

    private String label;

    private int weight;

    private long duration;

    /**
     * 构造函数
     *
     * @param id 事件ID
     * @param label 自定义标签
     */
    public FrontiaStatistics$Event(String id, String label) {
        // The default weight of 1 makes logEvent send the weighted form unless the weight is set
        // to 0 or less. The duration starts at 0.
        this.id = id;
        this.label = label;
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
