/*
 * Per-activity callbacks, registered on API 29 and later, that report each activity's start and
 * resume to the process owner after the activity's own callbacks. The first started activity sends
 * ON_START when a stop was sent last.
 */
package androidx.lifecycle;

import android.app.Activity;

public final class i0_2$a extends EmptyActivityLifecycleCallbacks {
   public final ProcessActivityCallbacks callbacks;

   public i0_2$a(final ProcessActivityCallbacks callbacks) {
      super();
      this.callbacks = callbacks;
   }

   @Override
   public void onActivityPostResumed(Activity activity) {
      this.callbacks.owner.activityResumed();
   }

   @Override
   public void onActivityPostStarted(Activity activity) {
      g0_2 owner = this.callbacks.owner;
      if (++owner.startedCounter == 1 && owner.stopSent) {
         owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
         owner.stopSent = false;
      }
   }
}
