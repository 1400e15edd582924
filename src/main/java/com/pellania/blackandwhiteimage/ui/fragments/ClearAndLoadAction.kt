package com.pellania.blackandwhiteimage.ui.fragments

import app.gallery.tasks.ViewUtils

internal class ClearAndLoadAction(
    private val m: MainFragment,
    private val path: String
) : (() -> Unit) {
    /**
     * Hides the views and clears project state, crop helper and counter before loading path, so
     * the new image starts from an empty state.
     */
    override fun invoke() {
        ViewUtils.hide(m.binding.renderView)
        ViewUtils.hide(m.binding.bottomButtons)
        m.clearProjectState(false)
        m.mainActivity.viewModelState.project = null
        m.vm.setCounter(0)
        m.loadImage(path)
    }
}
