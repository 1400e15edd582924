package app.syvibex;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

public final class ReviewFlowListener implements u6.a_2 {
    public final r6.e_2 reviewManager;
    public final AppRater rater;

    public ReviewFlowListener(r6.e_2 manager, AppRater appRater) {
        this.reviewManager = manager;
        this.rater = appRater;
    }

    @Override // u6.a_2
    public final void b(u6.p_2 task) {
        r6.e_2 manager = this.reviewManager;
        AppRater appRater = this.rater;
        // Nothing happens unless task.b() returns true.
        if (task.b()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.a();
            Activity activity = appRater.activity;
            u6.p_2 flowTask;
            // When reviewInfo.c() is true, no activity is started and flowTask is a fresh task
            // finished at once.
            if (reviewInfo.c()) {
                flowTask = new u6.p_2();
                // Complete the new task at once with a null result
                synchronized (flowTask.a) {
                    if (flowTask.c) {
                        // The task was created just above, so this throw is never reached.
                        throw new IllegalStateException("Task is already complete");
                    }
                    flowTask.c = true;
                    flowTask.d = null;
                }
                flowTask.b.b(flowTask);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.b());
                // Passes the activity's current system UI visibility flags on to the wrapper
                // activity.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                u6.l_2 completionSource = new u6.l_2();
                intent.putExtra("result_receiver", new r6.d_2(manager.b, completionSource));
                activity.startActivity(intent);
                // From here flowTask is the task owned by the completion source that was handed to
                // the result receiver.
                flowTask = completionSource.a;
            }
            n1.a_2 completeListener = new n1.a_2();
            u6.o_2 executor = u6.e_2.a;
            // The listener is registered on both paths, before flowTask.c() is called.
            flowTask.b.a(new u6.f_2(executor, completeListener));
            flowTask.c();
        }
    }
}
