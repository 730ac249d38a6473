package com.beldevio.flashlight.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accelerometer and the magnetic field sensor and reports the angle to north: the angle
 * to rotate a compass rose by, i.e. the negated heading in degrees. The smoothed angle moves a
 * fraction of the way to each new reading, along the shorter way round, and is not wrapped, so a
 * rotation from it never spins the long way.
 */
public class CompassAssistant implements SensorEventListener {

    public interface CompassAssistantListener {
        void onNewDegreesToNorth(float degrees);

        void onNewSmoothedDegreesToNorth(float degrees);

        void onCompassStopped();

        void onCompassStarted();
    }

    private static final float SMOOTHING_FACTOR = 0.2f;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final List<CompassAssistantListener> listeners = new ArrayList<>();
    private float[] gravity;
    private float[] geomagnetic;
    private Float smoothedDegrees;

    public CompassAssistant(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void addListener(CompassAssistantListener listener) {
        listeners.add(listener);
    }

    public void start() {
        // Without both sensors there is no heading to report.
        if (accelerometer == null || magnetometer == null) {
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        for (CompassAssistantListener listener : listeners) {
            listener.onCompassStarted();
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        gravity = null;
        geomagnetic = null;
        smoothedDegrees = null;
        for (CompassAssistantListener listener : listeners) {
            listener.onCompassStopped();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity == null || geomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        float degreesToNorth = -(float) Math.toDegrees(orientation[0]);

        if (smoothedDegrees == null) {
            smoothedDegrees = degreesToNorth;
        } else {
            float delta = ((degreesToNorth - smoothedDegrees) % 360 + 540) % 360 - 180;
            smoothedDegrees = smoothedDegrees + SMOOTHING_FACTOR * delta;
        }
        for (CompassAssistantListener listener : listeners) {
            listener.onNewDegreesToNorth(degreesToNorth);
            listener.onNewSmoothedDegreesToNorth(smoothedDegrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
