/*
 * Feeds each activity's lifecycle into the shared process owner g0_2, whose counters decide when
 * process-wide events fire. Start and resume are counted through i0_2$a on API 29 and up, or
 * through the report fragment's listener below that, while pause and stop are counted down here.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public final class ProcessActivityCallbacks extends EmptyActivityLifecycleCallbacks {
   public final g0_2 owner;

   public ProcessActivityCallbacks(final g0_2 owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
      // onActivityPreCreated runs only on API 29 and later, so there per-activity post callbacks
      // take the place of the report fragment.
      activity.registerActivityLifecycleCallbacks(new i0_2$a(this));
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
         ((ReportFragment) activity.getFragmentManager()
               .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")).setProcessListener(this.owner.initializationListener);
      }

   }

   @Override
   public void onActivityPaused(Activity activity) {
      // Pause waits 700 ms so that a quick pause and resume, such as switching activities, sends
      // no process-wide ON_PAUSE.
      if (--owner.resumedCounter == 0) {
         owner.handler.postDelayed(owner.delayedPauseRunnable, 700L);
      }
   }

   @Override
   public void onActivityStopped(Activity activity) {
      // ON_STOP fires here only if ON_PAUSE was already sent; otherwise the delayed runnable sends
      // both.
      if (--owner.startedCounter == 0 && owner.pauseSent) {
         owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
         owner.stopSent = true;
      }
   }
}
