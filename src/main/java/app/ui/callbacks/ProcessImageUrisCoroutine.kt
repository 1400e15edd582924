/*
 * Copies the picked image URIs into local storage on the IO dispatcher and reports through the
 * view model's stepState. The step is 1 while copying. It becomes 3, with projectPath set to the
 * first copied path, on success. It becomes 2 when no URIs were given or nothing was copied. Copy
 * progress is posted as a percentage.
 */
package app.ui.callbacks

import android.net.Uri
import app.gallery.tasks.ProjectFiles
import app.gallery.tasks.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProcessImageUrisCoroutine(viewModel: ImagePickerViewModel, uris: List<Uri>) {
    // Uses value, not postValue, so this first step must be set from the main thread.
    viewModel.stepState.value = 1

    withContext(Dispatchers.IO) {
        if (uris.isNotEmpty()) {
            ProjectFiles.copyToLocal(
                viewModel.getApplication(),
                uris,
                object : ResultListener {
                    override fun onProgress(percent: Int) {
                        viewModel.progress.postValue(percent)
                    }

                    override fun onComplete(localPaths: ArrayList<String>) {
                        if (localPaths.isNotEmpty()) {
                            viewModel.projectPath = localPaths.first()
                            viewModel.stepState.postValue(3)
                        } else {
                            viewModel.stepState.postValue(2)
                        }
                    }
                })
        } else {
            viewModel.stepState.postValue(2)
        }
    }
}
