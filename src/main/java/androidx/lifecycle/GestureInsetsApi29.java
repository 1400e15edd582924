/*
 * Static wrapper around WindowInsets.getMandatorySystemGestureInsets, a platform method that
 * exists only from API 29.
 */
package androidx.lifecycle;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class GestureInsetsApi29{
  public static Insets getMandatorySystemGestureInsets(WindowInsets windowInsets){
    return windowInsets.getMandatorySystemGestureInsets();
  }
}
