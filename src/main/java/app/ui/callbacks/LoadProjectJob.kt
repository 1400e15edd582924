/*
 * Restores the saved editing session while a wait indicator is shown. On Dispatchers.IO it reads
 * currProj/session.txt as JSON into a Bundle and copies its settings, view bounds, unsaved-change
 * flags and project details into MainActivity and its viewModelState. It then loads the first
 * "photo" file in currProj and the work directory's framebuffer.png to build a BlurCanvas
 * renderer. Back on the caller's context, whether a renderer exists decides between state 1 with a
 * fitted scale and state 0 with the pick-photo button shown. A failed session read only skips the
 * settings; the image still loads.
 */
package app.ui.callbacks

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import app.syvibex.BlurCanvas
import app.gallery.tasks.EditorViewModel
import app.gallery.tasks.ProjectFiles
import app.gallery.tasks.show
import com.pellania.blackandwhiteimage.db.ProjectItem
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoadProjectJob(
	private val fragment: MainFragment
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		MainActivity.showPleaseWait(fragment.mainActivity)
		withContext(Dispatchers.IO) {
			val context = fragment.mainActivity
			//loads the saved session
			val bundle: Bundle? = try {
				// A missing session.txt or malformed JSON lands in the catch and leaves the bundle
				// null.
				val currProj = File(context.filesDir, "currProj").also {
					if (!it.exists()) it.mkdir()
				}
				val strJson = File(currProj, "session.txt").readText()
				val jsonObj = JSONObject(strJson)
				MainActivity.bundleFromJson(jsonObj)
			} catch (ex: Exception) {
				ex.printStackTrace()
				null
			}
			if (bundle != null) {
				fragment.mainActivity.run {
					// Each lookup defaults to the current value, so absent keys leave the fields
					// unchanged.
					shouldDisableRubber = bundle.getBoolean("shouldDisableRubber", shouldDisableRubber)
					blurRadius = bundle.getInt("blurRadius", blurRadius)
					pixelRadius = bundle.getInt("pixelRadius", pixelRadius)
					val vBounds = viewModelState.viewBounds
					// The format is "left;top;right;bottom"; for example, "0;0;1080;1920" sets
					// viewBounds to 1080 by 1920.
					var dstStr = bundle.getString("dstRectF", null)
					if (dstStr != null) {
						val rects = dstStr.split(";")
						vBounds.left = rects[0].toFloat()
						vBounds.top = rects[1].toFloat()
						vBounds.right = rects[2].toFloat()
						vBounds.bottom = rects[3].toFloat()
					}
					val saveChanges = bundle.getBoolean("saveChanges", EditorViewModel.hasUnsavedChanges)
					// isBusy is set to the same value as hasUnsavedChanges.
					EditorViewModel.hasUnsavedChanges = saveChanges; EditorViewModel.isBusy = saveChanges
					dstStr = bundle.getString("projectInfo", null)
					// A project opened from My projects is already set (its row, current name
					// and id); the copied session names the project open when it was saved.
					if (dstStr != null && viewModelState.project == null) {
						val projectItem = ProjectItem().also { viewModelState.project = it }
						// The fields are id, order, name, path and thumbnail, in that order. For
						// example, "3@%#0@%#Beach@%#null@%#null" gives id 3, order 0, name "Beach"
						// and a null path and thumbnail.
						val props = dstStr.split("@%#")
						projectItem.id = props[0].toInt()
						projectItem.order = props[1].toInt()
						projectItem.name = if (props[2] == "null") null else props[2]
						projectItem.path = if (props[3] == "null") null else props[3]
						projectItem.thumbnail = if (props[4] == "null") null else props[4]
					}
				}
			}
			//loads image
			var img : String?; val currProj = File(fragment.mainActivity.filesDir, "currProj").also {
				if (!it.exists()) it.mkdir()
			}
			// listFiles has no set order, so when several files start with "photo", any one of
			// them may be chosen.
			img = currProj.listFiles()?.firstOrNull { it.name.startsWith("photo") }?.absolutePath
			if (img != null) {
				fragment.mainActivity.viewModelState.run {
					EditorViewModel.currentImage = EditorViewModel.loadImage(img)
					val projFiles = ProjectFiles.getWorkDir(fragment.mainActivity)
					val fbFile = File(projFiles, "framebuffer.png")
					val backup = ProjectFiles.decodeSampledBitmap(fbFile.absolutePath, 1, null)
					// A renderer is assigned only when both the photo and framebuffer.png decode;
					// otherwise renderer keeps its previous value.
					if (backup != null) {
						EditorViewModel.currentImage?.run {
							// Here this.backup is the image's own bitmap, unlike the local decoded
							// backup. It is cleared to transparent before the decoded bitmap is
							// drawn at the origin.
							val canvas = Canvas(this.backup)
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
							canvas.drawBitmap(backup, 0f, 0f, null)
							imageBounds.set(0f, 0f, EditorViewModel.currentImage!!.getWidth().toFloat(), EditorViewModel.currentImage!!.getHeight().toFloat())
							renderer = BlurCanvas(EditorViewModel.currentImage!!, backup)
						}
					}
				}
			}
		}
		if (fragment.mainActivity.viewModelState.renderer != null) {
			fragment.mainActivity.viewModelState.run {
				imageBounds.set(0f, 0f, EditorViewModel.currentImage!!.getWidth().toFloat(), EditorViewModel.currentImage!!.getHeight().toFloat())
				// The scale fits the image width to the view width; for example, a view 1080 wide
				// and an image 2160 wide give 0.5.
				scale = viewBounds.width() / imageBounds.width()
			}
			fragment.vm.setState(1)
		} else {
			// Nothing loaded: back to state 0, so no tool acts on an image that is not there.
			fragment.vm.setState(0)
			fragment.binding.butPickAPhoto.show()
		}
		// The wait indicator is hidden on both outcomes.
		fragment.mainActivity.hidePleaseWait()
	}
}
