/*
 * On a successful review-info request, launches the Play in-app review flow over the rater's
 * activity with the returned ReviewInfo.
 */
package app.syvibex;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final AppRater rater;

    public ReviewFlowListener(ReviewManager manager, AppRater appRater) {
        this.reviewManager = manager;
        this.rater = appRater;
    }

    @Override
    public final void onComplete(@NonNull Task<ReviewInfo> task) {
        // Nothing happens unless Play answered with a review flow.
        if (task.isSuccessful()) {
            // getResult is reached only after the success check, because on a failed task it would
            // throw. The empty listener ignores how the flow ends.
            reviewManager.launchReviewFlow(rater.activity, task.getResult()).addOnCompleteListener(flow -> {
            });
        }
    }
}
