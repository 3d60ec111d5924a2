/*
 * Connects the accelerometer to a GravityLayout. setup must run first: it binds the layout and
 * sensor manager and adds one centered ImageView per gravity item from the theme resources. start
 * then enables the physics and registers the listener at UI rate, while stop disables the physics
 * and unregisters. The registered flag makes repeated start or stop calls do nothing.
 */
package app.gravity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.keyboard.KeyboardInfoProvider;
import com.qisi.plugin.keyboard.ThemeResources;

public class GravitySensorController {
    GravityLayout layout;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean registered;
    /**
     * Built once with this controller and reused for every register and unregister, so unregister
     * removes the same listener.
     */
    private SensorEventListener listener = new GravitySensorListener(this);

    public GravitySensorController() {
    }

    public void start() {
        // Does nothing before setup has bound a layout and sensor manager.
        if (this.layout != null && this.sensorManager != null && !this.registered) {
            this.layout.enable();
            this.sensorManager.registerListener(this.listener, this.sensor, SensorManager.SENSOR_DELAY_UI);
            this.registered = true;
        }
    }

    public void setup(Context context, ThemeResources keyboardInfo, GravityLayout parent) {
        this.layout = parent;
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (this.sensorManager != null) {
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Every item starts centered. One params object is shared by all items.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            for (KeyboardInfoProvider.GravityItem gravityItem : keyboardInfo.getGravityItems()) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(keyboardInfo.getDrawable(gravityItem.image));
                // The circle and density tags are read later, when GravityPhysics builds each
                // view's body.
                imageView.setTag(R.id.gravity_keyboard_view_circle_tag, gravityItem.circle);
                imageView.setTag(R.id.gravity_keyboard_view_density_tag, gravityItem.density);
                parent.addView(imageView, layoutParams);
            }

        }
    }

    public void stop() {
        if (this.layout != null && this.sensorManager != null && this.registered) {
            this.layout.disable();
            this.sensorManager.unregisterListener(this.listener, this.sensor);
            this.registered = false;
        }
    }
}
