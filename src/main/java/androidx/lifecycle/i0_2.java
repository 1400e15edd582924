package androidx.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public final class i0_2 extends EmptyActivityLifecycleCallbacks {
   public final g0_2 this$0;

   public i0_2(final g0_2 owner) {
      super();
      this.this$0 = owner;
   }

   @Override
   public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
      // Per-activity post callbacks count start and resume only after the activity has handled
      // them itself.
      activity.registerActivityLifecycleCallbacks(new i0_2$a(this));
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // Below API 29 these callbacks do not fire, so the tagged report fragment delivers the
      // events instead.
      if (Build.VERSION.SDK_INT < 29) {
         ((ReportFragment) activity.getFragmentManager()
               .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")).setProcessListener(this.this$0.n);
      }

   }

   @Override
   public void onActivityPaused(Activity activity) {
      g0_2 owner = this.this$0;
      if (--owner.h == 0) {
         // The 700 ms delay lets an activity recreated by a configuration change resume before
         // ON_PAUSE is sent.
         owner.k.postDelayed(owner.m, 700L);
      }
   }

   @Override
   public void onActivityStopped(Activity activity) {
      g0_2 owner = this.this$0;
      // ON_STOP is sent only when the last started activity stops and a pause has already been
      // sent.
      if (--owner.g == 0 && owner.i) {
         owner.l.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
         owner.j = true;
      }
   }
}
