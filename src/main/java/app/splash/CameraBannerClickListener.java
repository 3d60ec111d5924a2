package app.splash;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The camera banner asks for the camera again (request 101).
 */
class CameraBannerClickListener implements View.OnClickListener {
    final Fragment host;

    CameraBannerClickListener(Fragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The fragment's own request, so the answer reaches its onRequestPermissionsResult under
        // 101.
        host.requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
    }
}
