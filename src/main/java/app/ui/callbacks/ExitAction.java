/*
 * Ends the editing session by clearing the fragment's project state with a false flag and then
 * finishing the hosting activity. The state is always cleared before finish is called.
 */
package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExitAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment mainFragment;

    public ExitAction(MainFragment mainFragment) {
        super(0);
        this.mainFragment = mainFragment;
    }

    @Override
    public final Unit invoke() {
        mainFragment.clearProjectState(false);
        mainFragment.getMainActivity().finish();
        return Unit.INSTANCE;
    }
}
