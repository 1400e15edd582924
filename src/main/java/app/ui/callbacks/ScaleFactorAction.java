/*
 * Syncs the preview ball with the current zoom. It sets the ball's scale factor from the
 * activity's view-model state and then calls updatePreviewBall. The binding must be non-null, so
 * this works only while the fragment's view exists.
 */
package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import databinding.FragmentHomeBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScaleFactorAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment mainFragment;

    public ScaleFactorAction(MainFragment mainFragment) {
        super(0);
        this.mainFragment = mainFragment;
    }

    @Override
    public final Unit invoke() {
        FragmentHomeBinding viewBinding = this.mainFragment.get_binding();
        Intrinsics.checkNotNull(viewBinding);
        viewBinding.previewBall.setScaleFactor(this.mainFragment.getMainActivity().getViewModelState().scale);
        // updatePreviewBall runs after setScaleFactor so the refresh uses the new scale.
        this.mainFragment.updatePreviewBall();
        return Unit.INSTANCE;
    }
}
