package androidx.lifecycle;

import android.annotation.SuppressLint;
import android.app.Application;

public class b_2 extends ViewModel{
  /**
   * The Application lives as long as the process, so keeping it in a field does not leak an
   * activity.
   */
  @SuppressLint("StaticFieldLeak")
  public Application d;

  public b_2(Application application){
    this.d = application;
  }

}
