package androidx.lifecycle;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for lifecycle's DispatchQueue (its fields are private there): the queue that e0_2 and
 * e_2 fill while the lifecycle is paused. a is the paused flag, b the finished flag, d the queue,
 * and a() drains it.
 */
public final class f_2 {
  public boolean a = true;
  public boolean b;
  public final Queue<Runnable> d = new ArrayDeque<>();
  private boolean draining;

  /**
   * Runs the queued blocks in order while they may run (finished, or not paused). A call made
   * from inside a running block returns at once; the outer loop picks up what it added.
   */
  public final void a(){
    if(draining){
      return;
    }
    draining = true;
    try{
      while(!d.isEmpty() && (b || !a)){
        Runnable block = d.poll();
        if(block != null){
          block.run();
        }
      }
    }finally{
      draining = false;
    }
  }
}
