/*
 * Reads the accelerometer and classifies at most one sample per 100 ms as a shake or as still,
 * judged by how fast the reading changed, then calls onShake or onStill on each registered
 * ShakeListener. stopListening unregisters and drops the manager. After that, startListening fails
 * inside its try and only prints the trace, so an instance cannot be restarted.
 */
package com.baidu.qingpai;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import java.util.ArrayList;

/**
 * 振动感应
 */
public class ShakeDetector implements SensorEventListener {
    long lastTime;
    float lastX;
    float lastY;
    float lastZ;
    SensorManager sensorManager;
    Context context;
    public int threshold = 350;
    ArrayList<ShakeListener> listeners;

    public ShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        listeners = new ArrayList<ShakeListener>();

    }

    private void notifyShake() {
        for (ShakeListener listener : listeners) {
            listener.onShake();
        }
    }

    private void notifyStill() {
        for (ShakeListener listener : listeners) {
            listener.onStill();
        }
    }

    /**
     * 添加监听，开始监听
     */
    public void startListening() {
        try {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(ShakeListener listener) {
        // Duplicates are ignored, so each listener is notified once per kept sample.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }


    public void removeListener(ShakeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long timeInterval = now - lastTime;// 两次检测的时间间隔

        // Samples closer than 100 ms are dropped without updating the stored values, so the next
        // change is measured against the last kept sample.
        if (timeInterval < 100) {
            return;
        }

        lastTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float changeX = x - lastX;
        float changeY = y - lastY;
        float changeZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;
        // float FloatMath.sqrt(float value) 返回传递给它的float类型值的平方根
        float speed = FloatMath.sqrt(changeX * changeX + changeY * changeY + changeZ * changeZ) / timeInterval * 10000;
        if (speed > threshold) {
            notifyShake();
        } else {
            notifyStill();
        }

    }
}
