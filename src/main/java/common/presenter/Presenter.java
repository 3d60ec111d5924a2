/*
 * Lifecycle callbacks a presenter receives from its host: create, resume, pause and destroy.
 */
package common.presenter;

public interface Presenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
