package androidx.lifecycle;

/**
 * Implementers receive each lifecycle step through its own method.
 */
public interface h_2 extends LifecycleObserver{

  void a();

  void b();

  void d();

  void onDestroy();

  void onPause();

  void onResume();
}
