package androidx.lifecycle;

/**
 * Enqueues the block only once it runs on the target thread; a full queue throws.
 */
public final class e_2 implements Runnable{
   public final f_2 g;
   public final Runnable h;

   public e_2(f_2 queue, Runnable block) {
      g = queue;
      h = block;
   }

   @Override
   public final void run() {
      if (!g.d.offer(h)) {
         throw new IllegalStateException("cannot enqueue any more runnables");
      }
      g.a();
   }
}
