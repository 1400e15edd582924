/*
 * Clears the editor's busy and unsaved-changes flags, then runs the wrapped clear-and-load action.
 */
package com.pellania.blackandwhiteimage.ui.fragments

import app.gallery.tasks.EditorViewModel

internal class ResetFlagsAction(
    private val next: ClearAndLoadAction
) : (() -> Unit) {
    override fun invoke() {
        EditorViewModel.isBusy = false
        EditorViewModel.hasUnsavedChanges = false
        next.invoke()
    }
}
