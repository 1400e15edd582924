/*
 * ViewModel that stores the Application given to its constructor in a public, reassignable field.
 */
package androidx.lifecycle;

import android.annotation.SuppressLint;
import android.app.Application;

public class ApplicationViewModel extends ViewModel{
  @SuppressLint("StaticFieldLeak")
  public Application application;

  public ApplicationViewModel(Application application){
    this.application = application;
  }

}
