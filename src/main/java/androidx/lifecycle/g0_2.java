/*
 * Process-wide lifecycle owner: one shared instance counts started and resumed activities and
 * turns those counts into single ON_START, ON_RESUME, ON_PAUSE and ON_STOP events on its registry.
 * ProcessActivityCallbacks, i0_2$a and initializationListener change the counters. pauseSent and
 * stopSent record which event of each pair was sent last, so each event fires only on a real
 * transition. handler must be set before any activity pauses.
 */
package androidx.lifecycle;

import android.os.Handler;

public final class g0_2 implements LifecycleOwner {
   public static final g0_2 instance = new g0_2();
   public int startedCounter = 0;
   public int resumedCounter = 0;
   public Handler handler;
   /**
    * Both flags start true, so the first activity start and resume send ON_START and ON_RESUME.
    */
   public boolean pauseSent = true;
   public boolean stopSent = true;
   public final LifecycleRegistry registry;
   public Runnable delayedPauseRunnable;
   public ReportFragment.ActivityInitializationListener initializationListener;

   public g0_2() {
      registry = new LifecycleRegistry(this);
      // Sends the delayed pause and stop once no activity came back in time
      delayedPauseRunnable = new Runnable() {
         @Override
         public final void run() {
            if (resumedCounter == 0) {
               pauseSent = true;
               registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            // Example: the last activity has paused and stopped, so both counters are 0 and this
            // run sends ON_PAUSE, then ON_STOP.
            if (startedCounter == 0 && pauseSent) {
               registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
               stopSent = true;
            }

         }
      };
      initializationListener = new ReportFragment.ActivityInitializationListener() {
         @Override
         public void onCreate() {
            // The process owner reaches ON_CREATE once, when it is attached, not per activity.
         }

         @Override
         public void onStart() {
            if (++startedCounter == 1 && stopSent) {
               registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
               stopSent = false;
            }
         }

         @Override
         public void onResume() {
            activityResumed();
         }
      };
   }

   @Override
   public LifecycleRegistry getLifecycle() {
      return registry;
   }

   public final void activityResumed() {
      ++resumedCounter;
      if (resumedCounter == 1) {
         if (pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            pauseSent = false;
         } else {
            // An activity resumed within the 700 ms window: cancelling the pending runnable keeps
            // the registry resumed, so no ON_PAUSE and ON_RESUME pair is sent.
            handler.removeCallbacks(delayedPauseRunnable);
         }
      }
   }
}
