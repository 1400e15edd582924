package editor

import app.gallery.tasks.EditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decodes the image at path off the main thread into EditorViewModel.currentImage, then reports
 * on the caller's dispatcher whether it loaded. The image is EditorViewModel's shared one, so the
 * view model itself is not needed.
 */
class LoadImageCoroutine(
    private val onLoaded: (Boolean) -> Unit,
    viewModel: EditorViewModel,
    private val path: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val loaded = withContext(Dispatchers.IO) {
            EditorViewModel.currentImage = EditorViewModel.loadImage(path)
            EditorViewModel.currentImage != null
        }
        onLoaded(loaded)
    }
}
