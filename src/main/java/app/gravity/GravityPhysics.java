/*
 * Simulates the container's child views as JBox2D bodies inside four static walls placed around
 * the container's bounds. setSize stores the pixel size, and rebuild creates the world on first
 * use and recreates the walls and any missing or out-of-bounds bodies. step advances the world and
 * copies each body's center and angle back onto its view. Each body is kept on its view under a
 * tag, so views and bodies are paired without a separate list. setGravity turns sensor readings
 * into world gravity and per-body impulses, and pixels and meters convert at 50 px per meter.
 */
package app.gravity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.flowers.transparent.R;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import java.util.Random;

public class GravityPhysics {
    private World world;
    private Body topWall;
    private Body bottomWall;
    private Body leftWall;
    private Body rightWall;
    private int width;
    private int height;
    private float lastX;
    private float lastY;
    private int stillCountX;
    private int stillCountY;
    /**
     * Friction and restitution shared by every dynamic body; the walls set their own values.
     */
    private float friction = 0.3F;
    private float defaultDensity;
    private float restitution;
    private float pixelsPerMeter;
    private boolean enabled;
    private final Random random;
    private ViewGroup container;

    public GravityPhysics(ViewGroup container) {
        // Bodies without a density tag use the screen density factor, for example 3.0 on a screen
        // with 3 px per dp.
        this.defaultDensity = Resources.getSystem().getDisplayMetrics().density;
        this.restitution = 0.3F;
        // Example: a 100 px wide view becomes a 2 m wide body.
        this.pixelsPerMeter = 50.0F;
        this.enabled = true;
        this.random = new Random();
        this.container = container;
    }

    // Static walls just outside the left and right edges of the container
    private void createSideWalls() {
        // The offset is exactly one meter. setAsBox takes half extents, so each side wall is 2 m
        // thick, with its inner face at x 0 or at the container width.
        float offset = this.toWorld(this.pixelsPerMeter);
        float h = this.toWorld(this.height);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(offset, h);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = boxShape;
        fixtureDef.density = 0.5F;
        fixtureDef.friction = 0.3F;
        fixtureDef.restitution = 0.5F;
        bodyDef.position.set(-offset, h);
        this.leftWall = this.world.createBody(bodyDef);
        this.leftWall.createFixture(fixtureDef);
        bodyDef.position.set(this.toWorld(this.width) + offset, 0.0F);
        this.rightWall = this.world.createBody(bodyDef);
        this.rightWall.createFixture(fixtureDef);
    }

    // Static walls just outside the top and bottom edges of the container
    private void createTopBottomWalls() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        PolygonShape boxShape = new PolygonShape();
        float w = this.toWorld(this.width);
        float offset = this.toWorld(this.pixelsPerMeter);
        // Half extents again: each wall is twice the container width long and 2 m thick, with
        // inner faces at y 0 and at the container height.
        boxShape.setAsBox(w, offset);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = boxShape;
        fixtureDef.density = 0.5F;
        fixtureDef.friction = 0.3F;
        fixtureDef.restitution = 0.5F;
        bodyDef.position.set(0.0F, -offset);
        this.topWall = this.world.createBody(bodyDef);
        this.topWall.createFixture(fixtureDef);
        bodyDef.position.set(0.0F, this.toWorld(this.height) + offset);
        this.bottomWall = this.world.createBody(bodyDef);
        this.bottomWall.createFixture(fixtureDef);
    }

    private void rebuildBodies() {
        if (this.world == null) {
            // The world is created once with gravity (0, 10). On later calls the four old walls
            // are passed to world.destroyBody before new ones are built from the current size.
            this.world = new World(new Vec2(0.0F, 10.0F));
            this.createTopBottomWalls();
            this.createSideWalls();
        } else {
            this.world.destroyBody(this.topWall);
            this.world.destroyBody(this.bottomWall);
            this.world.destroyBody(this.leftWall);
            this.world.destroyBody(this.rightWall);
            this.createTopBottomWalls();
            this.createSideWalls();
        }

        int childCount = this.container.getChildCount();
        float right = this.container.getWidth();
        float bottom = this.container.getHeight();
        float left = 0.0F;
        float top = 0.0F;

        // Views without a body get one. A view that already has a body keeps it unless it lies
        // outside the container; then it is moved inside and given a new body there, with a new
        // random push.
        for(int i = 0; i < childCount; ++i) {
            View view = this.container.getChildAt(i);
            Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body == null) {
                this.addBody(this.world, view);
            } else if (this.clampToBounds(left, right, top, bottom, view)) {
                this.world.destroyBody(body);
                this.addBody(this.world, view);
            }
        }

    }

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

    private Shape toWorldShape(View view) {
        PolygonShape shape = new PolygonShape();
        // Example: a 100 by 60 px view gives half extents of 1.0 and 0.6 m.
        shape.setAsBox(this.toWorld(view.getWidth() * 0.5F), this.toWorld(view.getHeight() * 0.5F));
        return shape;
    }

    public void step() {
        if (this.enabled) {
            // One 60 fps step, then move the views to their bodies
            this.world.step(0.016666668F, 3, 10);

            int childCount = this.container.getChildCount();
            for(int i = 0; i < childCount; ++i) {
                View view = this.container.getChildAt(i);
                Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
                if (body != null) {
                    // Body positions are centers, while views are placed by their top-left corner.
                    // Example: x 3 m is 150 px, so a 100 px wide view gets x 100.
                    view.setX(this.toPixels(body.getPosition().x) - view.getWidth() * 0.5F);
                    view.setY(this.toPixels(body.getPosition().y) - view.getHeight() * 0.5F);
                    // toDegrees uses 3.14 for pi, so 1.57 rad becomes 90 degrees.
                    view.setRotation(this.toDegrees(body.getAngle() % 360.0F));
                }
            }

            // Requesting another draw is what keeps the simulation running; once disabled, no
            // further steps are scheduled from here.
            this.container.invalidate();
        }
    }

    private float toWorld(float pixel) {
        return pixel / this.pixelsPerMeter;
    }

    // True once both axes have changed less than the threshold for 10 consecutive readings
    private boolean isStill(float x, float y, float gravityThreshold) {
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

        // The baseline only moves while not still. Once both counters reach 10, every reading
        // within the threshold of the last stored one returns true. Example with threshold 0.5:
        // ten readings in a row, each changing less than 0.5 on both axes, return true on the
        // tenth.
        if (this.stillCountX < 10 || this.stillCountY < 10) {
            this.lastX = x;
            this.lastY = y;
            return false;
        }

        return true;
    }

    private boolean clampToBounds(float clampLeft, float clampRight, float clampTop, float clampBottom, View view) {
        boolean changed = false;
        // Vertical and horizontal are checked independently, and top wins over bottom and left
        // over right. A view larger than the bounds therefore ends at the top or left edge.
        // Example: bottom 500, view y 460 and height 80 gives y 420.
        if (view.getY() < clampTop) {
            view.setY(clampTop);
            changed = true;
        } else if (view.getY() + view.getHeight() > clampBottom) {
            view.setY(clampBottom - view.getHeight());
            changed = true;
        }

        if (view.getX() < clampLeft) {
            view.setX(clampLeft);
            changed = true;
        } else if (view.getX() + view.getWidth() > clampRight) {
            view.setX(clampRight - view.getWidth());
            changed = true;
        }

        return changed;
    }

    private void addBody(World world, View view) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        // The body starts at the view's current center, converted to meters.
        bodyDef.position.set(this.toWorld(view.getX() + view.getWidth() * 0.5F), this.toWorld(view.getY() + view.getHeight() * 0.5F));
        Boolean isCircle = (Boolean) view.getTag(R.id.gravity_keyboard_view_circle_tag);
        // A missing or false circle tag gives a box.
        Shape fixtureShape = isCircle != null && isCircle ? this.createCircleShape(view) : this.toWorldShape(view);
        Float density = (Float) view.getTag(R.id.gravity_keyboard_view_density_tag);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = fixtureShape;
        fixtureDef.friction = this.friction;
        fixtureDef.restitution = this.restitution;
        fixtureDef.density = density == null ? this.defaultDensity : density;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // The body is stored on the view before the push, and step and setGravity find it through
        // this tag. The push that follows has integer components from -50 to 49.
        view.setTag(R.id.gravity_keyboard_body_tag, body);
        // Random initial push
        body.applyLinearImpulse(new Vec2(this.random.nextInt(100) - 50, this.random.nextInt(100) - 50), body.getPosition());
    }

    private Shape createCircleShape(View view) {
        Shape circleShape = new CircleShape();
        // The radius follows the view's width only; its height is not used.
        circleShape.setRadius(this.toWorld(view.getWidth() * 0.5F));
        return circleShape;
    }

    private float toPixels(float world) {
        return world * this.pixelsPerMeter;
    }

    public void setGravity(float x, float y, float gravityThreshold) {
        if (this.world != null && this.world.getGravity() != null) {
            // Each axis is set to 10 or -10 by sign alone, so a reading of exactly 0 gives -10.
            // Example: (-3.2, 8.1) gives gravity (-10, 10).
            this.world.getGravity().x = x > 0.0F ? 10.0F : -10.0F;
            this.world.getGravity().y = y > 0.0F ? 10.0F : -10.0F;
        }

        // isStill runs on every reading, so its counters advance even when there is no world.
        // While not still, every body also gets the raw reading as an impulse, for example (-3.2,
        // 8.1).
        if (!this.isStill(x, y, gravityThreshold)) {
            int childCount = this.container.getChildCount();
            for(int i = 0; i < childCount; ++i) {
                Vec2 gravity = new Vec2(x, y);
                View child = this.container.getChildAt(i);
                Body body = (Body) child.getTag(R.id.gravity_keyboard_body_tag);
                if (body != null) {
                    body.applyLinearImpulse(gravity, body.getPosition());
                }
            }

        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Invalidating forces a draw, so enabling restarts the step loop that step itself keeps
        // alive.
        this.container.invalidate();
    }

    private float toDegrees(float radians) {
        return radians / 3.14F * 180.0F;
    }
}
