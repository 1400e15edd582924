/*
 * A no-argument callback that shows the activity's please-wait indicator and then launches
 * CancelPressedJob in the fragment's lifecycle scope. It returns at once without waiting for the
 * job.
 */
package app.ui.callbacks;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CancelEditsAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment mainFragment;

    public CancelEditsAction(MainFragment mainFragment) {
        super(0);
        this.mainFragment = mainFragment;
    }

    @Override
    public final Unit invoke() {
        MainActivity.showPleaseWait(this.mainFragment.getMainActivity());

        // The lifecycle scope cancels the job if the fragment's lifecycle is destroyed before the
        // job finishes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CancelPressedJob(mainFragment));
        return Unit.INSTANCE;
    }
}
