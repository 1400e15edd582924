package androidx.lifecycle;

public class b0_2<T> extends LiveData<T>{

  public b0_2(){
    super();
  }

  public b0_2(Integer value){
    super(value);
  }

  @Override
  public void j(T value){
    super.j(value);
  }

  /**
   * Safe to call from any thread; later calls made before the dispatch runs only replace the
   * pending value.
   */
  public final void k(T value){
    boolean wasPreviouslyNotSet;
    synchronized(a){
      wasPreviouslyNotSet = this.f == k_4;
      this.f = value;
    }
    // Only the first pending value schedules a dispatch to the main thread
    if(wasPreviouslyNotSet){
      executor.TaskExecutor.getInstance().postToMainThread(this.j);
    }
  }
}
