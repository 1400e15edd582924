/*
 * Seven final view references, set once by the constructor and never reassigned.
 */
package databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of diag_exit_with_ad, bound by ExitAdDialog.onCreateView. mainLayout is the root.
 */
public final class ExitAdBinding {
    public final Button cancel;
    public final ConstraintLayout mainLayout;
    public final TextView message;
    public final CardView nativeAdCard;
    public final FrameLayout nativeAdPlaceholder;
    public final Button ok;
    public final TextView title;

    /**
     * Arguments must follow this parameter order; cancel and ok are both Button and message and
     * title both TextView, so a swapped pair compiles yet binds the wrong views.
     */
    public ExitAdBinding(Button cancel, ConstraintLayout mainLayout, TextView message, CardView nativeAdCard,
            FrameLayout nativeAdPlaceholder, Button ok, TextView title) {
        this.cancel = cancel;
        this.mainLayout = mainLayout;
        this.message = message;
        this.nativeAdCard = nativeAdCard;
        this.nativeAdPlaceholder = nativeAdPlaceholder;
        this.ok = ok;
        this.title = title;
    }
}
