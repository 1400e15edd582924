package com.pellania.blackandwhiteimage.ui.fragments

import app.gallery.tasks.ViewUtils

internal class ClearAndLoadAction(
    private val fragment: MainFragment,
    private val path: String
) : (() -> Unit) {
    /**
     * Hides the views, clears the project state and returns to state 0 before loading path, so
     * the new image starts from an empty state.
     */
    override fun invoke() {
        ViewUtils.hide(fragment.binding.renderView)
        ViewUtils.hide(fragment.binding.bottomButtons)
        fragment.clearProjectState(false)
        fragment.mainActivity.viewModelState.project = null
        fragment.vm.setState(0)
        fragment.loadImage(path)
    }
}
