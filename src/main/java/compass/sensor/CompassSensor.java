/*
 * Turns accelerometer and magnetometer readings into a smoothed compass heading in degrees and
 * publishes it to HeadingListeners. A main-looper Handler drives registration: message 1
 * registers, 3 unregisters, and 5 checks for a leftover sensor thread. onSensorChanged keeps the
 * latest vector from each sensor, derives the azimuth and smooths it into heading. It copies the
 * result into the shared headingState and notifies listeners only when it has moved at least 2.5
 * degrees.
 */
package compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger;
import app.model.Accuracy;

import java.util.HashSet;
import java.util.Set;

public class CompassSensor implements HeadingSource, SensorEventListener {

    public final Context context;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;

    public Handler handler;

    public boolean registered = false;

    public float[] gravity = new float[3];
    public float[] geomagnetic = new float[3];

    public boolean hasAccelerometer = false;
    public boolean hasMagnetometer = false;

    public float[] rotationMatrix = new float[9];
    public float[] orientation = new float[3];

    /**
     * Returned by getHeading. Unregister sets its value to NaN, and NaN fails the 2.5-degree test,
     * so the first heading after a re-register is always published.
     */
    public Accuracy headingState = new Accuracy();

    public float heading;
    public int retryCount;

    public Set<HeadingListener> listeners = new HashSet<>();

    /**
     * Each reading moves heading 75% of the way to the new azimuth. A gap over 30 degrees counts
     * as a real turn and is taken directly.
     */
    public float smoothingFactor = 0.75F;
    public float jitterThreshold = 30F;

    public CompassSensor(Context context) {
        this.context = context;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        register();
                        break;
                    case 3:
                        unregister();
                        break;
                    case 5:
                        // Stops once the sensors are registered again, or after 51 checks since
                        // removeListener reset retryCount to 0.
                        if (registered || retryCount > 50) break;
                        retryCount++;
                        // Look for a leftover sensor thread and cycle the listeners until it is gone
                        try {
                            Thread[] threads;
                            ThreadGroup root;
                            root = Thread.currentThread().getThreadGroup();
                            ThreadGroup parent;
                            while ((parent = root.getParent()) != null) {
                                root = parent;
                            }
                            int size;
                            threads = new Thread[size = root.activeCount()];
                            // enumerate drops threads that do not fit, so a full array may be too
                            // small; the size doubles until some slots stay empty.
                            while (root.enumerate(threads, true) == size) {
                                threads = new Thread[size *= 2];
                            }
                            Thread sensorThread = null;
                            for (Thread thread : threads) {
                                if (thread != null
                                        && thread.getName().equals("android.hardware.SensorManager$SensorThread")) {
                                    sensorThread = thread;
                                }
                            }
                            if (sensorThread != null) {
                                Logger.info("SensorThread is still running, need to kill it...");
                                // Nothing further is scheduled once the thread is no longer found.
                                register();
                                unregister();
                                handler.sendEmptyMessageDelayed(5,
                                        Math.round(1000L + Math.random() * 500L));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // After NoSuchMethodError all three fields stay null and register/unregister do nothing. A
        // missing sensor also leaves its field null; register skips it, and without both sensors
        // no heading is ever computed.
        if (sensorManager == null) {
            try {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            } catch (NoSuchMethodError e) {
                Logger.info("getSystemService threw NoSuchMethodError on SENSOR_SERVICE");
                sensorManager = null;
                accelerometer = null;
                magnetometer = null;
            }
        }
    }

    @Override
    public void addListener(HeadingListener listener) {
        // Only the step from zero listeners registers. Pending unregister and check messages are
        // dropped first, so a listener added within 2 s of the last removal keeps the sensors on.
        boolean firstListener = listeners.isEmpty();
        listeners.add(listener);
        if (firstListener) {
            handler.removeMessages(5);
            handler.removeMessages(3);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void removeListener(HeadingListener listener) {
        // Size is read before removing, so shutdown is scheduled only when the set held exactly
        // one entry.
        boolean lastListener = listeners.size() == 1;
        listeners.remove(listener);
        if (lastListener) {
            handler.removeMessages(1);
            retryCount = 0;
            handler.sendEmptyMessageDelayed(3, 2000L);
            handler.sendEmptyMessageDelayed(5, 3000L);
        }
    }

    public final void unregister() {
        if (sensorManager != null && registered) {
            sensorManager.unregisterListener(this);
            registered = false;
            headingState.value = Float.NaN;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        /* Unused */
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == accelerometer) {
            System.arraycopy(event.values, 0, gravity, 0, gravity.length);
            hasAccelerometer = true;
        } else if (event.sensor == magnetometer) {
            System.arraycopy(event.values, 0, geomagnetic, 0, geomagnetic.length);
            hasMagnetometer = true;
        }

        if (!(hasAccelerometer && hasMagnetometer)) return;

        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
        SensorManager.getOrientation(rotationMatrix, orientation);

        // The azimuth arrives in radians from -pi to pi; in degrees, plus 360, mod 360 it lands in
        // [0, 360). For example, -90 becomes 270.
        orientation[0] = (float) ((Math.toDegrees(orientation[0]) + 360F) % 360F);

        // Direct gap under 180: take the reading if the gap exceeds 30, else close 75% of it. For
        // example, heading 100 and reading 110 give 107.5.
        if (Math.abs(orientation[0] - heading) < 180F) {
            if (Math.abs(orientation[0] - heading) > jitterThreshold) {
                heading = orientation[0];
            } else {
                heading = heading + smoothingFactor * (orientation[0] - heading);
            }
        } else if (360 - Math.abs(orientation[0] - heading) > jitterThreshold) {
            // The gap crosses north, so the short way round is 360 minus the direct gap.
            heading = orientation[0];
        } else if (heading > orientation[0]) {
            // Smoothing across north: heading 350, reading 10 gives a short gap of 20; (20 × 0.75
            // + 350 + 360) mod 360 = 5.
            heading = ((orientation[0] + 360F - heading) % 360F * smoothingFactor + heading + 360F) % 360F;
        } else {
            // Mirror case: heading 10, reading 350 gives a short gap of 20; (10 − 15 + 360) mod
            // 360 = 355.
            heading = (heading - (360F - orientation[0] + heading) % 360F * smoothingFactor + 360F) % 360F;
        }

        // Compared with the last published value, not the previous reading, so slow drift is
        // published once it adds up to 2.5 degrees.
        if (Math.abs(headingState.value - heading) < 2.5F) {
            // Not enough change
            return;
        }

        headingState.value = heading;
        for (HeadingListener listener : listeners) {
            listener.onHeadingChanged();
        }
    }

    @Override
    public Accuracy getHeading() {
        return headingState;
    }

    public final void register() {
        if (sensorManager != null && !registered) {
            // Clearing the flags makes a new session wait for fresh readings from both sensors.
            hasAccelerometer = false;
            hasMagnetometer = false;
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (magnetometer != null) {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
            registered = true;
        }
    }
}
