/*
 * Builds a ColorFilterRenderer from the editor's current image and stores it as the activity's
 * shared image processor; it throws if no current image exists.
 */
package com.pellania.blackandwhiteimage.ui.fragments

import app.syvibex.ColorFilterRenderer
import app.gallery.tasks.EditorViewModel
import kotlinx.coroutines.CoroutineScope

internal class DistortPhotoInBgCoroutine(
    private val fragment: MainFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.mainActivity.viewModelState.imageProcessor = ColorFilterRenderer(EditorViewModel.currentImage!!)
    }
}
