package app.gravity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.flowers.transparent.R;

import f.a.b.b.e_2;
import f.a.b.b.f_2;
import f.a.c.l;
import f.a.d.g;
import f.a.d.m;

import java.util.Random;

/**
 * Mirrors each child of the container as a body in a physics world, stored under the child's
 * gravity_keyboard_body_tag. At 50 pixels per meter, 100 px is 2.0 world units.
 */
public class GravityPhysics {
    private m world;
    private f.a.d.a_2 topWall;
    private f.a.d.a_2 bottomWall;
    private f.a.d.a_2 leftWall;
    private f.a.d.a_2 rightWall;
    private int width;
    private int height;
    private float lastX;
    private float lastY;
    private int stillCountX;
    private int stillCountY;
    private float friction = 0.3F;
    private float defaultDensity;
    private float restitution;
    private float pixelsPerMeter;
    private boolean enabled;
    private final Random random;
    private ViewGroup container;

    public GravityPhysics(ViewGroup container) {
        // Used for views without a density tag, so a display density of 2.75 gives a density of
        // 2.75.
        this.defaultDensity = Resources.getSystem().getDisplayMetrics().density;
        this.restitution = 0.3F;
        this.pixelsPerMeter = 50.0F;
        this.enabled = true;
        this.random = new Random();
        this.container = container;
    }

    // Static walls just outside the left and right edges of the container
    private void createSideWalls() {
        // One meter of margin, so 50 px gives 1.0. The walls sit this far beyond the edges.
        float offset = this.toWorld(this.pixelsPerMeter);
        float h = this.toWorld((float)this.height);
        f.a.d.b_2 bodyDef = new f.a.d.b_2();
        bodyDef.a = f.a.d.c_2.STATIC;
        e_2 boxShape = new e_2();
        boxShape.a(offset, h);
        g fixtureDef = new g();
        fixtureDef.a = boxShape;
        fixtureDef.e = 0.5F;
        fixtureDef.c = 0.3F;
        fixtureDef.d = 0.5F;
        bodyDef.c.a(-offset, h);
        this.leftWall = this.world.a(bodyDef);
        this.leftWall.a(fixtureDef);
        bodyDef.c.a(this.toWorld((float)this.width) + offset, 0.0F);
        this.rightWall = this.world.a(bodyDef);
        this.rightWall.a(fixtureDef);
    }

    // Static walls just outside the top and bottom edges of the container
    private void createTopBottomWalls() {
        f.a.d.b_2 bodyDef = new f.a.d.b_2();
        bodyDef.a = f.a.d.c_2.STATIC;
        e_2 boxShape = new e_2();
        float w = this.toWorld((float)this.width);
        float offset = this.toWorld(this.pixelsPerMeter);
        boxShape.a(w, offset);
        g fixtureDef = new g();
        fixtureDef.a = boxShape;
        fixtureDef.e = 0.5F;
        fixtureDef.c = 0.3F;
        fixtureDef.d = 0.5F;
        bodyDef.c.a(0.0F, -offset);
        this.topWall = this.world.a(bodyDef);
        this.topWall.a(fixtureDef);
        bodyDef.c.a(0.0F, this.toWorld((float)this.height) + offset);
        this.bottomWall = this.world.a(bodyDef);
        this.bottomWall.a(fixtureDef);
    }

    private void rebuildBodies() {
        if (this.world == null) {
            // The world is created once with gravity (0, 10). On later calls the four old walls
            // are passed to world.a before new ones are built from the current size.
            this.world = new m(new l(0.0F, 10.0F));
            this.createTopBottomWalls();
            this.createSideWalls();
        } else {
            this.world.a(this.topWall);
            this.world.a(this.bottomWall);
            this.world.a(this.leftWall);
            this.world.a(this.rightWall);
            this.createTopBottomWalls();
            this.createSideWalls();
        }

        // The names run the other way round, but the argument order makes the effective bounds x
        // 0..width and y 0..height.
        int childCount = this.container.getChildCount();
        float left = 0.0F + (float)this.container.getWidth();
        float top = 0.0F + (float)this.container.getHeight();
        float right = 0.0F;
        float bottom = 0.0F;

        for(int i = 0; i < childCount; ++i) {
            View view = this.container.getChildAt(i);
            f.a.d.a_2 body = (f.a.d.a_2) view.getTag(R.id.gravity_keyboard_body_tag);
            // A view without a body gets one. A view that had to be pushed back inside gets a
            // fresh body at its new position.
            if (body == null) {
                this.addBody(this.world, view);
            } else if (this.clampToBounds(right, left, bottom, top, view)) {
                this.world.a(body);
                this.addBody(this.world, view);
            }
        }

    }

    /**
     * Must run before rebuild, because the walls are sized from width and height.
     */
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void rebuild() {
        this.rebuildBodies();
    }

    public void enable() {
        this.setEnabled(true);
    }

    public void disable() {
        this.setEnabled(false);
    }

    private f_2 toWorldShape(View view) {
        e_2 shape = new e_2();
        shape.a(this.toWorld((float)view.getWidth() * 0.5F), this.toWorld((float)view.getHeight() * 0.5F));
        return shape;
    }

    public void step() {
        if (this.enabled) {
            // One 60 fps step, then move the views to their bodies
            this.world.a(0.016666668F, 3, 10);

            int childCount = this.container.getChildCount();
            for(int i = 0; i < childCount; ++i) {
                View view = this.container.getChildAt(i);
                f.a.d.a_2 body = (f.a.d.a_2) view.getTag(R.id.gravity_keyboard_body_tag);
                if (body != null) {
                    // Body positions are centers in world units. A center of 4.0 is 200 px, so a
                    // 100 px wide view gets x = 150.
                    view.setX(this.toPixels(body.g().a) - (float)view.getWidth() * 0.5F);
                    view.setY(this.toPixels(body.g().b) - (float)view.getHeight() * 0.5F);
                    // toDegrees divides by 3.14, so 1.57 becomes 90.
                    view.setRotation(this.toDegrees(body.a() % 360.0F));
                }
            }

            // Redrawing calls GravityLayout.onDraw, which calls step again, so the loop keeps
            // running while the physics is enabled.
            this.container.invalidate();
        }
    }

    private float toWorld(float pixel) {
        return pixel / this.pixelsPerMeter;
    }

    // True once both axes have changed less than the threshold for 10 consecutive readings
    private boolean isStill(float x, float y, float gravityThreshold) {
        // Both counters stop at 10. The last reading is updated only while not still, so once
        // still, slow drift is measured against a fixed reference until it passes the threshold.
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);
        if (dx < gravityThreshold) {
            if (this.stillCountX < 10) {
                ++this.stillCountX;
            }
        } else {
            this.stillCountX = 0;
        }

        if (dy < gravityThreshold) {
            if (this.stillCountY < 10) {
                ++this.stillCountY;
            }
        } else {
            this.stillCountY = 0;
        }

        if (this.stillCountX < 10 || this.stillCountY < 10) {
            this.lastX = x;
            this.lastY = y;
            return false;
        }

        return true;
    }

    /**
     * Fixes the vertical edge before the horizontal one. Returns true when the view was moved.
     */
    private boolean clampToBounds(float clampLeft, float clampRight, float clampTop, float clampBottom, View view) {
        boolean changed = false;
        if (view.getY() < clampTop) {
            view.setY(clampTop);
            changed = true;
        } else if (view.getY() + (float)view.getHeight() > clampBottom) {
            view.setY(clampBottom - (float)view.getHeight());
            changed = true;
        }

        if (view.getX() < clampLeft) {
            view.setX(clampLeft);
            changed = true;
        } else if (view.getX() + (float)view.getWidth() > clampRight) {
            view.setX(clampRight - (float)view.getWidth());
            changed = true;
        }

        return changed;
    }

    private void addBody(m world, View view) {
        f.a.d.b_2 bodyDef = new f.a.d.b_2();
        bodyDef.a(f.a.d.c_2.DYNAMIC);
        // Places the body at the view's center, not at its top-left corner.
        bodyDef.c.a(this.toWorld(view.getX() + (float)view.getWidth() * 0.5F), this.toWorld(view.getY() + (float)view.getHeight() * 0.5F));
        Boolean isCircle = (Boolean) view.getTag(R.id.gravity_keyboard_view_circle_tag);
        // A true circle tag gives a circle whose radius is half the view width. Anything else,
        // including null, gives a box.
        f_2 fixtureShape = isCircle != null && isCircle ? this.createCircleShape(view) : this.toWorldShape(view);
        Float density = (Float) view.getTag(R.id.gravity_keyboard_view_density_tag);
        g fixtureDef = new g();
        fixtureDef.a(fixtureShape);
        fixtureDef.c = this.friction;
        fixtureDef.d = this.restitution;
        fixtureDef.e = density == null ? this.defaultDensity : density;
        // After creation the body gets a random push, with each part between -50 and 49.
        f.a.d.a_2 body = world.a(bodyDef);
        body.a(fixtureDef);
        view.setTag(R.id.gravity_keyboard_body_tag, body);
        // Random initial push
        body.a(new l((float)(this.random.nextInt(100) - 50), (float)(this.random.nextInt(100) - 50)), body.g(), true);
    }

    private f_2 createCircleShape(View view) {
        f_2 circleShape = new f.a.b.b.b_2();
        circleShape.a(this.toWorld((float)view.getWidth() * 0.5F));
        return circleShape;
    }

    private float toPixels(float world) {
        return world * this.pixelsPerMeter;
    }

    /**
     * World gravity keeps only the sign of each reading: 3.2 gives 10, while 0 or any negative
     * value gives -10. The raw reading is also applied to every body, but only while the device is
     * not still.
     */
    public void setGravity(float x, float y, float gravityThreshold) {
        if (this.world != null && this.world.b() != null) {
            this.world.b().a = x > 0.0F ? 10.0F : -10.0F;
            this.world.b().b = y > 0.0F ? 10.0F : -10.0F;
        }

        if (!this.isStill(x, y, gravityThreshold)) {
            int childCount = this.container.getChildCount();
            for(int i = 0; i < childCount; ++i) {
                l gravity = new l(x, y);
                View child = this.container.getChildAt(i);
                f.a.d.a_2 body = (f.a.d.a_2) child.getTag(R.id.gravity_keyboard_body_tag);
                if (body != null) {
                    body.a(gravity, body.g(), true);
                }
            }

        }
    }

    /**
     * On enable, the invalidate restarts the draw loop. After disable, step does nothing, so the
     * loop stops.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.container.invalidate();
    }

    private float toDegrees(float pos) {
        return pos / 3.14F * 180.0F;
    }
}
