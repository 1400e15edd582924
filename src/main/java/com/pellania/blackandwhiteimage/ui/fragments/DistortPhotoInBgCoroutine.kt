package com.pellania.blackandwhiteimage.ui.fragments

import app.syvibex.ColorFilterRenderer
import app.gallery.tasks.EditorViewModel

internal class DistortPhotoInBgCoroutine(
    private val m: MainFragment
) {
    /**
     * Requires EditorViewModel.currentImage to be set; the !! throws otherwise.
     */
    suspend fun invokeSuspend() {
        m.getMainActivity().viewModelState.imageProcessor = ColorFilterRenderer(EditorViewModel.currentImage!!)
    }
}
