/*
 * Clears the renderer's work and returns the editor to its idle setup. It runs JatClearDynMask,
 * then JatClearAcuMask, then JatUpdateFramebuffer, each on Dispatchers.Default. It then resets
 * editing, hides the wait indicator and restores brush mode 1, tool mode 2 and state 1.
 */
package app.ui.callbacks

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CancelPressedJob(
	private val fragment: MainFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each renderer call is skipped when no renderer is set, but the reset steps below still
        // run.
        fragment.mainActivity.viewModelState.renderer?.run {
            withContext(Dispatchers.Default) { JatClearDynMask() }
        }
        fragment.mainActivity.viewModelState.renderer?.run {
            withContext(Dispatchers.Default) { JatClearAcuMask() }
        }
        fragment.mainActivity.viewModelState.renderer?.run {
            // This runs only after both clears, because each withContext suspends until its block
            // returns.
            withContext(Dispatchers.Default) { JatUpdateFramebuffer() }
        }
        fragment.mainActivity.resetEditing()
        fragment.mainActivity.hidePleaseWait()
        fragment.brushMode = 1
        fragment.toolMode = 2
        fragment.vm.setState(1)
    }
}
