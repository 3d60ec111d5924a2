/*
 * Hosts the gravity item views and drives a GravityPhysics simulation from the view's own
 * callbacks. onSizeChanged passes the pixel size, and onLayout with a changed frame rebuilds walls
 * and bodies. Every onDraw advances the world one step. onMeasure sizes each ImageView child from
 * its drawable by one common scale, and enable, disable and setGravity are forwarded unchanged.
 */
package app.gravity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.flowers.transparent.R;

public class GravityLayout extends FrameLayout {
    private GravityPhysics physics;

    public GravityLayout(Context context) {
        this(context, null);
    }

    public void enable() {
        this.physics.enable();
    }

    public void disable() {
        this.physics.disable();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The step runs after the children are drawn; while enabled it invalidates the container,
        // so drawing keeps repeating.
        this.physics.step();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Android calls onSizeChanged from layout before onLayout, so the physics already holds
        // the new size when it rebuilds.
        if (changed) {
            this.physics.rebuild();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        float widthScale = (float)w / this.getResources().getDimensionPixelSize(R.dimen.design_gravity_width);
        float heightScale = (float)h / this.getResources().getDimensionPixelSize(R.dimen.design_gravity_height);
        // The smaller ratio keeps the design aspect. Example: a 720 by 300 px spec against 360 by
        // 200 px design dimensions gives 2.0 and 1.5, so scale is 1.5 and a 40 by 40 drawable is
        // measured at 60 by 60.
        float scale = Math.min(widthScale, heightScale);
        int count = this.getChildCount();

        // Scale each image child from its intrinsic size to the layout's size
        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView iv = (ImageView)child;
                Drawable drawable = iv.getDrawable();
                if (drawable != null) {
                    int width = (int)(drawable.getIntrinsicWidth() * scale);
                    int height = (int)(drawable.getIntrinsicHeight() * scale);
                    iv.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
                }
            }
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.physics.setSize(w, h);
    }

    public GravityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without it the simulation would never step.
        this.setWillNotDraw(false);
        this.physics = new GravityPhysics(this);
    }

    public void setGravity(float xVal, float yVal, float threshold) {
        this.physics.setGravity(xVal, yVal, threshold);
    }
}
