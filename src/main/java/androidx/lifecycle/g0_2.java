package androidx.lifecycle;

import android.os.Handler;

public final class g0_2 implements LifecycleOwner {
   public static final g0_2 o = new g0_2();
   public int g = 0;
   public int h = 0;
   /**
    * This starts as null, so it must be set before the first resume or pause uses it.
    */
   public Handler k;
   public boolean i = true;
   public boolean j = true;
   public final LifecycleRegistry l;
   public Runnable m;
   public ReportFragment.ActivityInitializationListener n;

   public g0_2() {
      l = new LifecycleRegistry(this);
      // Sends the delayed pause and stop once no activity came back in time
      m = (Runnable)(new Runnable() {
         @Override
         public final void run() {
            // Checked again when the delay fires, because an activity may have resumed in the
            // meantime.
            if (h == 0) {
               i = true;
               l.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            if (g == 0 && i) {
               l.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
               j = true;
            }

         }
      });
      n = (ReportFragment.ActivityInitializationListener)(new ReportFragment.ActivityInitializationListener() {
         @Override
         public void onCreate() {
            // The process owner reaches ON_CREATE once, when it is attached, not per activity.
         }

         @Override
         public void onStart() {
            if (++g == 1 && j) {
               l.handleLifecycleEvent(Lifecycle.Event.ON_START);
               j = false;
            }
         }

         @Override
         public void onResume() {
            c();
         }
      });
   }

   @Override
   public LifecycleRegistry getLifecycle() {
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
            l.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            i = false;
         } else {
            k.removeCallbacks(m);
         }
      }
   }
}
