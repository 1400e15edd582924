package app.syvibex

import app.commands.StrokeCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BlurActions.onAddMyPathTaskRemoved(command: StrokeCommand) {
    val renderer = activity.viewModel.renderer!!
    val path = command.path
    val overMask = renderer.overMaskCanvas!!
    // The over-mask canvas is drawn on a background thread, and the code below runs only after
    // that finishes.
    withContext(Dispatchers.Default) {
        renderer.drawPath(path, overMask)
    }
    activity.viewModel.renderer!!.drawPath(command.path, fragment.isOverMode())
    activity.refreshView()
}
