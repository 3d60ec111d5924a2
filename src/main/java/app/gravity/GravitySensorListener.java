package app.gravity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands each accelerometer reading to the controller's layout. The x axis is mirrored, since the
 * sensor's x grows to the left of a tilted screen while the view's x grows to the right.
 */
class GravitySensorListener implements SensorEventListener {
    /** A change below this, in m/s², counts as the phone standing still. */
    static final float GRAVITY_THRESHOLD = 0.5F;
    final GravitySensorController controller;

    GravitySensorListener(GravitySensorController controller) {
        this.controller = controller;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only x and y are passed on; z is ignored. The threshold goes with every reading, so the
        // layout decides what counts as still.
        controller.layout.setGravity(-event.values[0], event.values[1], GRAVITY_THRESHOLD);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
