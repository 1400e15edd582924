package app.syvibex

import androidx.lifecycle.lifecycleScope
import app.gallery.tasks.EditorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Paints one brush dab off the main thread and recomposes the mask only inside the dab's clip
 * rectangle. It then extends the current path with the point. A touch that arrives meanwhile
 * chains one new update from the latest touch; otherwise a pending finish commits the path.
 */
internal suspend fun BrushController.updateMask(x: Int, y: Int) {
    val renderer = activity.viewModelState.renderer!!
    val size = brushSize
    val erase = fragment.isEraseMode()

    with(renderer) {
        withContext(Dispatchers.Default) {
            if (erase) {
                setUseBlurBitmap()
            }
            drawPoint(size, x, y)
        }
    }

    val currentRenderer = activity.viewModelState.renderer!!
    val currentSize = brushSize
    val over = fragment.isEditingMask()
    with(currentRenderer) {
        updateBlurFilter(currentSize, EditorViewModel.strokeBlurFactor)
        // The clip covers the dab plus its blur. Brush size 20 with blur radius 5 gives 15, so
        // x=100 clips from 85 to 115.
        val clipRadius = currentSize / 2f + blurRadius
        bounds.set(x - clipRadius, y - clipRadius, x + clipRadius, y + clipRadius)
        // Save and restore keep the clip from affecting later drawing on baseCanvas.
        baseCanvas.save()
        baseCanvas.clipRect(bounds)
        composeMask(over)
        baseCanvas.restore()
    }
    renderView.invalidate()

    isMovement = false

    with(path!!) {
        val fx = x.toFloat()
        val fy = y.toFloat()
        values.add(fx)
        values.add(fy)
        // Grow the path's bounding box to include the new point
        val rect = bounds
        if (fx < rect.left) {
            rect.left = fx
        }
        if (fx > rect.right) {
            rect.right = fx
        }
        if (fy < rect.top) {
            rect.top = fy
        }
        if (fy > rect.bottom) {
            rect.bottom = fy
        }
    }

    // If a point arrived during this update, another update starts from lastTouchT. Otherwise a
    // pending finish commits the path.
    if (isDirty) {
        isDirty = false
        val px = lastTouchT.x
        val py = lastTouchT.y
        isMovement = true
        // A new coroutine runs the next update, so this call returns instead of nesting.
        fragment.lifecycleScope.launch {
            updateMask(px, py)
        }
    } else if (isPending) {
        isPending = false
        commitPath()
        activity.refreshView()
    }
}
