package androidx.lifecycle;

import android.os.Handler;

public final class g0_2 implements v_2 {
   public static final g0_2 o = new g0_2();
   public int g = 0;
   public int h = 0;
   /**
    * This starts as null, so it must be set before the first resume or pause uses it.
    */
   public Handler k;
   public boolean i = true;
   public boolean j = true;
   public final w_2 l;
   public Runnable m;
   public j0_2.a_2 n;

   public g0_2() {
      l = new w_2(this);
      // Sends the delayed pause and stop once no activity came back in time
      m = (Runnable)(new Runnable() {
         @Override
         public final void run() {
            // Checked again when the delay fires, because an activity may have resumed in the
            // meantime.
            if (h == 0) {
               i = true;
               l.f(l_2.b_2.ON_PAUSE);
            }
            if (g == 0 && i) {
               l.f(l_2.b_2.ON_STOP);
               j = true;
            }

         }
      });
      n = (j0_2.a_2)(new j0_2.a_2() {
      });
   }

   @Override
   public w_2 v() {
      return l;
   }

   /**
    * Only the first resume acts: it sends ON_RESUME or cancels a delayed pause that is still
    * queued.
    */
   public final void c() {
      ++h;
      if (h == 1) {
         if (i) {
            l.f(l_2.b_2.ON_RESUME);
            i = false;
         } else {
            k.removeCallbacks(m);
         }
      }
   }
}
