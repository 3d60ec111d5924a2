/*
 * Compound view that caches its child views once inflation finishes and offers setters that fill
 * or show them. It owns a GravitySensorController bound to the gravity_layout child. A previewing
 * flag combines the preview's own calls with the host's lifecycle. resumePreview and pausePreview
 * set the flag and start or stop the controller. onHostStart and onHostResume restart the
 * controller only when the flag is set, while onHostStop and onHostPause stop it without clearing
 * the flag. Every setter assumes onFinishInflate has already run.
 */
package com.qisi.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.flowers.transparent.R;
import com.qisi.plugin.keyboard.KeyboardInfoProvider;

import app.gravity.GravityLayout;
import app.gravity.GravitySensorController;

/**
 * The theme screen: logo, keyboard screenshot with the gravity preview over it, description,
 * camera tip and the call to action. The preview runs while it is resumed and the host is started.
 */
public class SplashInstallView extends FrameLayout {
    private final GravitySensorController gravityController = new GravitySensorController();
    private ImageView logoView;
    private View screenshotFrame;
    private ImageView screenshotView;
    private TextView descriptionView;
    private TextView cameraTipView;
    private Button ctaButton;
    /**
     * True from resumePreview until pausePreview; it outlives host stops, so the preview starts
     * again when the host does.
     */
    private boolean previewing;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logoView = findViewById(R.id.iv_logo);
        screenshotFrame = findViewById(R.id.fl_screenshot);
        screenshotView = findViewById(R.id.iv_screenshot);
        descriptionView = findViewById(R.id.tv_description);
        cameraTipView = findViewById(R.id.tv_camera_tip);
        ctaButton = findViewById(R.id.btn_cta);
        GravityLayout gravityLayout = findViewById(R.id.gravity_layout);
        // The controller gets the keyboard info and the layout it drives here; starting and
        // stopping it is left to the preview and host methods below.
        gravityController.setup(getContext(), KeyboardInfoProvider.getInstance(getContext()), gravityLayout);
    }

    public void setupInstallMode() {
        setKeyboardScreenshotRes(R.drawable.keyboard_preview_screenshot);
        showScreenshot();
    }

    public void setKeyboardScreenshotRes(int drawableRes) {
        screenshotView.setImageResource(drawableRes);
    }

    public void showScreenshot() {
        screenshotFrame.setVisibility(VISIBLE);
    }

    public void setInstallDescription(String description) {
        descriptionView.setText(description);
    }

    public void showDescription() {
        descriptionView.setVisibility(VISIBLE);
    }

    /**
     * Setting the text also makes the button visible.
     */
    public void setCta(int textRes) {
        ctaButton.setText(textRes);
        ctaButton.setVisibility(VISIBLE);
    }

    public void setOnInstallListener(OnClickListener listener) {
        ctaButton.setOnClickListener(listener);
    }

    public void setLogo(int drawableRes) {
        logoView.setImageResource(drawableRes);
    }

    public void showCameraTip() {
        cameraTipView.setVisibility(VISIBLE);
    }

    public void hideCameraTip() {
        cameraTipView.setVisibility(GONE);
    }

    public void resumePreview() {
        previewing = true;
        gravityController.start();
    }

    public void pausePreview() {
        previewing = false;
        gravityController.stop();
    }

    public void onHostStart() {
        // A host start alone never turns the preview on; it must have been resumed first.
        if (previewing) {
            gravityController.start();
        }
    }

    public void onHostStop() {
        // Leaves previewing as it is, so the next onHostStart resumes a preview that was running.
        gravityController.stop();
    }

    public void onHostResume() {
        // Resume and pause map onto start and stop, so either pair of host callbacks can drive the
        // preview.
        onHostStart();
    }

    public void onHostPause() {
        onHostStop();
    }
}
