package app.ui.callbacks

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CancelPressedJob(
	private val fragment: MainFragment
) {
    /**
     * Clears both masks and refreshes the framebuffer off the main thread, then drops history.
     * Each step re-reads renderer, so a null renderer skips it.
     */
    suspend operator fun invoke() {
        fragment.mainActivity.viewModelState.renderer?.run {
            withContext(Dispatchers.Default) { JatClearDynMask() }
        }
        fragment.mainActivity.viewModelState.renderer?.run {
            withContext(Dispatchers.Default) { JatClearAcuMask() }
        }
        fragment.mainActivity.viewModelState.renderer?.run {
            withContext(Dispatchers.Default) { JatUpdateFramebuffer() }
        }
        fragment.mainActivity.clearHistory()
        fragment.mainActivity.hidePleaseWait()
        fragment.brushMode = 1
        fragment.toolMode = 2
        fragment.vm.counter = 1
    }
}
