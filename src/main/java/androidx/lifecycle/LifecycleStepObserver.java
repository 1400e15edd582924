/*
 * Lifecycle observer declaring one no-argument callback for each of six lifecycle steps.
 */
package androidx.lifecycle;

public interface LifecycleStepObserver extends LifecycleObserver{

  void onCreate();

  void onStart();

  void onStop();

  void onDestroy();

  void onPause();

  void onResume();
}
