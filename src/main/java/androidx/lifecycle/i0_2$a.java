package androidx.lifecycle;

import android.app.Activity;

public final class i0_2$a extends EmptyActivityLifecycleCallbacks {
   public final i0_2 this$1;

   public i0_2$a(final i0_2 callbacks) {
      super();
      this.this$1 = callbacks;
   }

   @Override
   public void onActivityPostResumed(Activity activity) {
      this.this$1.this$0.c();
   }

   @Override
   public void onActivityPostStarted(Activity activity) {
      g0_2 owner = this.this$1.this$0;
      // ON_START is sent only for the first started activity, and only after a previous stop.
      if (++owner.g == 1 && owner.j) {
         owner.l.handleLifecycleEvent(Lifecycle.Event.ON_START);
         owner.j = false;
      }
   }
}
