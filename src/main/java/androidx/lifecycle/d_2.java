/*
 * Coroutine scope over a given context that is also a Closeable: closing it cancels the context's
 * Job, and does nothing when the context holds no Job.
 */
package androidx.lifecycle;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class d_2 implements Closeable, CoroutineScope{
  public final CoroutineContext coroutineContext;

  public d_2(CoroutineContext context){
    this.coroutineContext = context;
  }

  @Override public final CoroutineContext getCoroutineContext(){
    return this.coroutineContext;
  }

  @Override public final void close(){
    Job job = this.coroutineContext.get(Job.Key);
    if(job != null){
      job.cancel(null);
    }
  }
}
