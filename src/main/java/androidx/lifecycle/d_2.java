package androidx.lifecycle;

import java.io.Closeable;

import app.eventloop.CoroutineScope;
import app.eventloop.Job;

public final class d_2 implements Closeable, CoroutineScope{
  public final coroutines.CoroutineContext g;

  public d_2(coroutines.CoroutineContext context){
    this.g = context;
  }

  @Override public final coroutines.CoroutineContext getCoroutineContext(){
    return this.g;
  }

  /**
   * Cancels the context's Job if there is one; close does nothing when the context holds no Job.
   */
  @Override public final void close(){
    Job job = this.g.get(Job.Key.INSTANCE);
    if(job != null){
      job.cancel(null);
    }
  }
}
