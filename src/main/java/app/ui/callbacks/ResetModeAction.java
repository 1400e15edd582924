package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Completion step passed by the gray button. Sets toolMode to 0 and the state to 2, the value
 * the move and rubber buttons test for. Throws if vm was never set.
 */
public final class ResetModeAction extends Lambda implements Function0 {
    public final MainFragment mainFragment;

    public ResetModeAction(MainFragment fragment) {
        super(0);
        this.mainFragment = fragment;
    }

    @Override
    public final Object invoke() {
        mainFragment.toolMode = 0;
        IntValueViewModel viewModel = mainFragment.vm;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        viewModel.setState(2);
        return Unit.INSTANCE;
    }
}
