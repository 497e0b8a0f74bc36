/*
 * Tracks from the linear-acceleration sensor whether the phone is held still, for callers that
 * poll isSteady. onSensorChanged recomputes the flag on every event and notifies an optional
 * listener only when the flag changes.
 */
package com.tmall.android.arscan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Steady means every linear-acceleration axis (gravity excluded) is within 0.2 m/s² in magnitude.
 */
public class TMPhoneSteadyDetector implements SensorEventListener {
    private boolean steady;
    private OnChangeListener listener;
    private SensorManager sensorManager;

    public TMPhoneSteadyDetector(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Steadiness is set only by onSensorChanged below. The detector listens from here on,
        // start() registers it again, and stop() unregisters it.
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public boolean isSteady() {
        return this.steady;
    }

    /**
     * Clears the flag, so isSteady stays false until the first sensor event after starting.
     */
    public void start() {
        this.steady = false;
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        this.steady = false;
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For example, the values 0.05, -0.3 and 0.1 give not steady because 0.3 exceeds 0.2. The
        // loop stops at the first such axis.
        boolean former = this.steady;
        this.steady = true;

        for (int i = 0, len = event.values.length; i < len; ++i) {
            if (Math.abs(event.values[i]) > 0.2F) {
                this.steady = false;
                break;
            }
        }

        // The listener fires only when the flag flips, not on every event.
        if (former != this.steady && this.listener != null) {
            this.listener.onSteadyChanged(this.steady);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public interface OnChangeListener {
        void onSteadyChanged(boolean steady);
    }
}
