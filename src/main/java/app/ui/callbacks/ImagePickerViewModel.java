/*
 * Holds the image picker's state across configuration changes: the step value read by the state
 * and progress callbacks, a progress value, and the path of the finished project.
 */
package app.ui.callbacks;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class ImagePickerViewModel extends AndroidViewModel {
  @NonNull public MutableLiveData<Integer> stepState;

  @NonNull public MutableLiveData<Integer> progress;

  public ImagePickerViewModel(@NonNull final Application application) {
    super(application);
    this.stepState = new MutableLiveData<>(0);
    this.progress = new MutableLiveData<>(0);
  }

  @Nullable public String projectPath;
}
