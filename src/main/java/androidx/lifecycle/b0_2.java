package androidx.lifecycle;

import androidx.arch.core.executor.ArchTaskExecutor;

public class b0_2<T> extends LiveData<T>{
  /**
   * Takes the pending value on the main thread and sets it, marking nothing pending again, so the
   * next postValue call schedules a new dispatch. (LiveData keeps its own such runnable private.)
   */
  @SuppressWarnings("unchecked")
  private final Runnable postValueRunnable = () -> {
    Object newValue;
    synchronized(mDataLock){
      newValue = mPendingData;
      mPendingData = NOT_SET;
    }
    setValue((T) newValue);
  };

  public b0_2(){
    super();
  }

  public b0_2(T value){
    super(value);
  }

  @Override
  public void setValue(T value){
    super.setValue(value);
  }

  /**
   * Safe to call from any thread; later calls made before the dispatch runs only replace the
   * pending value.
   */
  @Override
  public final void postValue(T value){
    boolean wasPreviouslyNotSet;
    synchronized(mDataLock){
      wasPreviouslyNotSet = this.mPendingData == NOT_SET;
      this.mPendingData = value;
    }
    // Only the first pending value schedules a dispatch to the main thread
    if(wasPreviouslyNotSet){
      ArchTaskExecutor.getInstance().postToMainThread(this.postValueRunnable);
    }
  }
}
