/*
 * Runnable that e0_2 sends to the main dispatcher; when it runs, it adds the wrapped block to the
 * shared queue and drains it, throwing if the queue refuses the block.
 */
package androidx.lifecycle;

public final class e_2 implements Runnable{
   public final RunnableQueue dispatchQueue;
   public final Runnable block;

   public e_2(RunnableQueue queue, Runnable block) {
      dispatchQueue = queue;
      this.block = block;
   }

   @Override
   public final void run() {
      if (!dispatchQueue.queue.offer(block)) {
         throw new IllegalStateException("cannot enqueue any more runnables");
      }
      dispatchQueue.drainQueue();
   }
}
