/*
 * Shows the wait indicator and runs JatTransparentDynMask, then JatTransparentAcuMask, on
 * Dispatchers.Default. It then hides the indicator and switches the fragment to brush mode 0 and
 * state 3.
 */
package app.ui.callbacks

import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessButtonJob(
	private val fragment: MainFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MainActivity.showPleaseWait(fragment.mainActivity)
        // A renderer must already be set, or the !! throws. The second call starts only after the
        // first withContext returns.
        fragment.mainActivity.viewModelState.renderer!!.run {
            withContext(Dispatchers.Default) { JatTransparentDynMask() }
        }
        fragment.mainActivity.viewModelState.renderer!!.run {
            withContext(Dispatchers.Default) { JatTransparentAcuMask() }
        }
        fragment.mainActivity.hidePleaseWait()
        fragment.brushMode = 0
        // state 3 follows brushMode 0, while CancelPressedJob returns to state 1.
        fragment.vm.setState(3)
    }
}
