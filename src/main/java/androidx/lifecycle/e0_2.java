package androidx.lifecycle;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Runs blocks through a shared queue on the main thread, either directly or after a hop there.
 */
public final class e0_2 extends CoroutineDispatcher{

  public final f_2 h = new f_2();

  @Override
  public final void dispatch(CoroutineContext context, Runnable block){
    f_2 queue = h;
    CoroutineDispatcher dispatcher = Dispatchers.getMain().getImmediate();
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
  public final boolean isDispatchNeeded(CoroutineContext context){
    // Off the main immediate dispatcher's thread, a dispatch is always needed.
    if(Dispatchers.getMain().getImmediate().isDispatchNeeded(context)){
      return true;
    }else{
      f_2 q = h;
      return !(q.b || !q.a);
    }
  }
}
