package app.ui.callbacks;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the editor state, which starts at 0. state is the same object as mutableState, so both see
 * every change.
 */
public final class IntValueViewModel extends ViewModel {
  @NonNull public final MutableLiveData<Integer> mutableState;
  @NonNull public final MutableLiveData<Integer> state;

  public IntValueViewModel() {
    // Initialize MutableLiveData and set its initial value to 0
    this.mutableState = new MutableLiveData<>();
    this.mutableState.setValue(0);
    // Publicly expose the same live data
    this.state = mutableState;
  }

  // Public method to update the state
  public final void setState(int value) {
    // LiveData.setValue must run on the main thread.
    mutableState.setValue(value);
  }
}
