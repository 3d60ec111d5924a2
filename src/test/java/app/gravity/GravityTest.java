/*
 * Robolectric tests of the gravity preview inside SplashInstallView. A test accelerometer is
 * added, the view is inflated and laid out at 720×1280, and each test reads the jbox2d Body that
 * is stored in a child's tag. They check four things. A resumed preview registers one sensor
 * listener, and a tilt moves the items while their centers stay inside the layout. World gravity
 * keeps only the sign of each axis. Still readings stop pushing the bodies from the tenth reading
 * on. A relayout replaces only the bodies that had to be moved back inside.
 */
package app.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.Phone;
import com.qisi.plugin.view.SplashInstallView;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GravityTest {
    private Sensor accelerometer;
    private ShadowSensorManager sensors;
    private SplashInstallView view;
    private GravityLayout layout;

    @Before
    public void setUp() {
        // The returned sensor is the source that tilt() names in its events.
        accelerometer = Phone.addAccelerometer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf(activity.getSystemService(SensorManager.class));
        view = (SplashInstallView) LayoutInflater.from(activity).inflate(R.layout.splash_install_view, null);
        view.setupInstallMode();
        // The exact measure and layout give the gravity layout real bounds for the inside checks
        // below.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        layout = view.findViewById(R.id.gravity_layout);
    }

    private Body body(int child) {
        // Each child carries its physics body under this tag id.
        return (Body) layout.getChildAt(child).getTag(R.id.gravity_keyboard_body_tag);
    }

    private void tilt(float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, 0F}).build());
    }

    @Test
    public void previewFallsWithTheTiltWhileResumed() {
        // The first of the four items is a circle with density 1.5 on its view tags, and its body
        // has a matching CircleShape fixture.
        assertEquals(4, layout.getChildCount());
        ImageView flower = (ImageView) layout.getChildAt(0);
        assertEquals(Boolean.TRUE, flower.getTag(R.id.gravity_keyboard_view_circle_tag));
        assertEquals(1.5F, flower.getTag(R.id.gravity_keyboard_view_density_tag));
        assertTrue(body(0).getFixtureList().getShape() instanceof CircleShape);

        view.resumePreview();
        // While the preview runs, exactly one accelerometer listener is registered.
        assertEquals(1, sensors.getListeners().size());
        float startX = flower.getX();
        float startY = flower.getY();
        // With x = -9 and y = 3, the mirrored x becomes positive, and each axis then keeps only
        // its sign at a magnitude of 10, giving (10, 10).
        tilt(-9F, 3F);
        // the sensor's x is mirrored: a phone tilted to the right pulls to the right
        assertEquals(new Vec2(10F, 10F), body(0).getWorld().getGravity());
        // The items move only across these draws, 120 frames on a 720×300 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 300, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 120; i++) {
            layout.draw(canvas);
        }
        // Movement of the first item in either axis is enough.
        assertTrue(flower.getX() != startX || flower.getY() != startY);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // a rotated box reaches past its unrotated bounds, so its center is what stays inside
            View child = layout.getChildAt(i);
            float centerX = child.getX() + child.getWidth() / 2F;
            float centerY = child.getY() + child.getHeight() / 2F;
            assertTrue(centerX > 0 && centerX < layout.getWidth() && centerY > 0 && centerY < layout.getHeight());
        }

        view.pausePreview();
        // Pausing unregisters the listener again.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void worldGravityKeepsOnlyTheSign() {
        // x = 3.2 gives 10 and y = -0.5 gives -10; the third argument stays 0.5 throughout.
        layout.setGravity(3.2F, -0.5F, 0.5F);
        assertEquals(new Vec2(10F, -10F), body(0).getWorld().getGravity());
        // A zero reading maps to -10 and 7 maps to 10, so in these cases only a positive reading
        // gives +10.
        layout.setGravity(0F, 7F, 0.5F);
        assertEquals(new Vec2(-10F, 10F), body(0).getWorld().getGravity());
    }

    @Test
    public void tenStillReadingsStopPushing() {
        // Eight identical small readings of (0.2, 0.2) come first.
        for (int i = 0; i < 8; i++) {
            layout.setGravity(0.2F, 0.2F, 0.5F);
        }
        Vec2 before = body(0).getLinearVelocity().clone();
        layout.setGravity(0.2F, 0.2F, 0.5F);
        Vec2 ninth = body(0).getLinearVelocity().clone();
        // The ninth still reading still changes the velocity.
        assertNotEquals(before, ninth);
        layout.setGravity(0.2F, 0.2F, 0.5F);
        // The tenth leaves it unchanged, so the push has stopped.
        assertEquals(ninth, body(0).getLinearVelocity());
        layout.setGravity(3F, 0.2F, 0.5F);
        // A reading of 3 on x pushes again at once.
        assertNotEquals(ninth, body(0).getLinearVelocity());
    }

    @Test
    public void relayoutRebuildsOnlyBodiesPushedBackInside() {
        // The first child is set 50 px past the right edge and the layout shrinks by 20 px. The
        // relayout must move that child back inside and give it a new body, while the second
        // child, still inside, keeps its body.
        View outside = layout.getChildAt(0);
        Body outsideBody = body(0);
        Body insideBody = body(1);
        outside.setX(layout.getWidth() + 50);
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight() - 20, layout.getBottom());

        assertTrue(outside.getX() + outside.getWidth() <= layout.getWidth());
        assertNotSame(outsideBody, body(0));
        assertSame(insideBody, body(1));
        // four walls and four items: the old walls and the replaced body are gone
        assertEquals(8, body(0).getWorld().getBodyCount());
    }
}
