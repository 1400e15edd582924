package app.ui.callbacks;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds one integer that starts at 0. counter is the same object as mutableCounter, so both see
 * every change.
 */
public final class IntValueViewModel extends ViewModel {
  @NonNull public final MutableLiveData<Integer> mutableCounter;
  @NonNull public final MutableLiveData<Integer> counter;

  public IntValueViewModel() {
    // Initialize MutableLiveData and set its initial value to 0
    this.mutableCounter = new MutableLiveData<>();
    this.mutableCounter.setValue(0);
    // Publicly expose the same live data
    this.counter = mutableCounter;
  }

  // Public method to update the counter value
  public final void setCounter(int value) {
    // LiveData.setValue must run on the main thread.
    mutableCounter.setValue(value);
  }
}
