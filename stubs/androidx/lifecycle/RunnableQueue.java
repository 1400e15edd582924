package androidx.lifecycle;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for lifecycle's DispatchQueue (its fields are private there): the queue that e0_2 and
 * e_2 fill while the lifecycle is paused.
 */
public final class RunnableQueue {
  public boolean paused = true;
  public boolean finished;
  public final Queue<Runnable> queue = new ArrayDeque<>();
  private boolean draining;

  /**
   * Runs the queued blocks in order while they may run (finished, or not paused). A call made
   * from inside a running block returns at once; the outer loop picks up what it added.
   */
  public final void drainQueue(){
    if(draining){
      return;
    }
    draining = true;
    try{
      while(!queue.isEmpty() && (finished || !paused)){
        Runnable block = queue.poll();
        if(block != null){
          block.run();
        }
      }
    }finally{
      draining = false;
    }
  }
}
