/*
 * Coroutine dispatcher that puts every block into a shared RunnableQueue on the main thread and
 * then drains that queue. Blocks that cannot go straight in are wrapped in e_2 and sent through
 * the main immediate dispatcher first.
 */
package androidx.lifecycle;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class e0_2 extends CoroutineDispatcher{

  public final RunnableQueue dispatchQueue = new RunnableQueue();

  @Override
  public final void dispatch(CoroutineContext context, Runnable block){
    CoroutineDispatcher dispatcher = Dispatchers.getMain().getImmediate();
    // Enqueue directly while paused and already on the main thread, otherwise hop there first
    if(!dispatcher.isDispatchNeeded(context) && !dispatchQueue.finished && dispatchQueue.paused){
      // If the queue refuses the block, an IllegalStateException is thrown rather than dropping
      // it.
      if(!dispatchQueue.queue.offer(block)){
        throw new IllegalStateException("cannot enqueue any more runnables");
      }
      dispatchQueue.drainQueue();
    }else{
      dispatcher.dispatch(context, new e_2(dispatchQueue, block));
    }
  }

  @Override
  public final boolean isDispatchNeeded(CoroutineContext context){
    if(Dispatchers.getMain().getImmediate().isDispatchNeeded(context)){
      return true;
    }else{
      // On the main thread, a dispatch is needed only while the queue is paused and not finished;
      // otherwise the coroutine resumes inline.
      return !(dispatchQueue.finished || !dispatchQueue.paused);
    }
  }
}
