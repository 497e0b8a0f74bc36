/*
 * Detects device shakes from accelerometer readings and calls an OnShakeListener when one occurs.
 * The constructor registers with the sensor service at once, so readings arrive until
 * unregisterListener is called. Each accepted reading is compared with the previous one to
 * estimate how fast the acceleration changed, and a large enough rate counts as a shake.
 */
package mivevan.android.jsbridge.plugin.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;

    private Context context;
    private OnShakeListener listener;

    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        this.context = context;
        registerListener();
    }

    /**
     * Must be set before a shake is detected, because onSensorChanged calls the listener without
     * checking it.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void registerListener() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // On a device without an accelerometer, nothing is registered, so no shake is ever
        // reported.
        if (null != sensor) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterListener() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // On the first reading lastUpdateTime is 0, so the interval is huge and the computed speed
        // is close to zero.
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Readings less than 60 ms after the last accepted one are dropped, which also limits how
        // often onShake can fire.
        if (timeInterval < 60) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;
        // 加速度变化量除以时间间隔，超过阈值视为摇动
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Worked example: a change of magnitude 18 over 60 ms gives 18 / 60 * 10000 = 3000, which
        // is just enough to fire.
        if (speed >= 3000) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener{
        void onShake();
    }
}
