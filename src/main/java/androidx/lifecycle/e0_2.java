package androidx.lifecycle;

import app.eventloop.CoroutineDispatcher;
import app.melnebex.MainDispatchers;

/**
 * Runs blocks through a shared queue on the main thread, either directly or after a hop there.
 */
public final class e0_2 extends CoroutineDispatcher{

  public final f_2 h = new f_2();

  @Override
  public final void dispatch(coroutines.CoroutineContext context, Runnable block){
    f_2 queue = h;
    CoroutineDispatcher dispatcher = MainDispatchers.dispatcher.getImmediate();
    // Enqueue directly while paused and already on the main thread, otherwise hop there first
    if(!dispatcher.isDispatchNeeded(context) && !queue.b && queue.a){
      // A failed offer throws instead of silently dropping the block.
      if(!queue.d.offer(block)){
        throw new IllegalStateException("cannot enqueue any more runnables");
      }
      queue.a();
    }else{
      dispatcher.dispatch(context, new e_2(queue, block));
    }
  }

  @Override
  public final boolean isDispatchNeeded(coroutines.CoroutineContext context){
    // Off the main immediate dispatcher's thread, a dispatch is always needed.
    if(MainDispatchers.dispatcher.getImmediate().isDispatchNeeded(context)){
      return true;
    }else{
      f_2 q = h;
      return !(q.b || !q.a);
    }
  }
}
