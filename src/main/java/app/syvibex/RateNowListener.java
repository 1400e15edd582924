package app.syvibex;

import android.content.DialogInterface;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/** "Rate it now": asks Play for the in-app review flow and launches it when it comes. */
public final class RateNowListener implements DialogInterface.OnClickListener {
    public final AppRater rater;

    public RateNowListener(AppRater appRater) {
        this.rater = appRater;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ReviewManager manager = ReviewManagerFactory.create(rater.activity);
        manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(manager, rater));
    }
}
