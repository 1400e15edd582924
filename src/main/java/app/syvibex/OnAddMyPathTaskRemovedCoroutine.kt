/*
 * Draws a stroke command's path onto the renderer's over-mask canvas on the Default dispatcher. It
 * then draws the path again, chosen by editing mode, and refreshes the activity view.
 */
package app.syvibex

import app.commands.StrokeCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BrushController.onAddMyPathTaskRemoved(command: StrokeCommand) {
    val renderer = activity.viewModelState.renderer!!
    val path = command.path
    val overMask = renderer.overMaskCanvas!!
    withContext(Dispatchers.Default) {
        renderer.drawPath(path, overMask)
    }
    activity.viewModelState.renderer!!.drawPath(command.path, fragment.isEditingMask())
    activity.refreshView()
}
