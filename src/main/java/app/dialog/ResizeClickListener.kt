/*
 * Handles the export dialog's controls. Cancel dismisses. The chain toggle flips keepRatio and its
 * icon, then recomputes one dimension from the other. OK validates the name, width and height and
 * passes them with the chosen format to onChange. The help button opens an info dialog. It reads
 * and writes the dialog's state directly (binding, keepRatio, aspectRatio, original sizes), so it
 * must only fire while that dialog's view exists.
 */
package app.dialog

import android.view.View
import android.widget.Spinner

import androidx.core.content.res.ResourcesCompat

import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R

import app.gallery.tasks.showInfoDialog

/**
 * Click handler for the export dialog's buttons, dispatched by view id.
 */
class ResizeClickListener(private val dialog: ExportDialog) : View.OnClickListener {

	override fun onClick(view: View) {
		when (view.id) {
			R.id.cancel -> { dialog.dismiss() }
			R.id.keep_ratio -> {
				if (dialog.keepRatio) {
					dialog.keepRatio = false
					dialog.binding!!.keepRatioButton.setImageDrawable(ResourcesCompat.getDrawable(dialog.requireActivity().resources, R.drawable.ic_unchain_24dp, null)!!)
				} else {
					dialog.keepRatio = true
					dialog.binding!!.keepRatioButton.setImageDrawable(ResourcesCompat.getDrawable(dialog.requireActivity().resources, R.drawable.ic_chain_24dp, null)!!)
				}

				// Height is derived from width if width has text; otherwise width is derived from
				// height. With aspectRatio 1.5, width 301 gives 301 / 1.5 = 200.67, truncated to
				// 200, and height 200 gives width 300. This runs on both toggle directions, and
				// parseInt needs plain digits.
				dialog.binding!!.widthField.requestFocus()

				when {
					dialog.binding!!.widthField.text.toString().isNotEmpty() -> dialog.binding!!.heightField.setText(((Integer.parseInt(dialog.binding!!.widthField.text.toString()) / dialog.aspectRatio).toInt()).toString())
					dialog.binding!!.heightField.text.toString().isNotEmpty() -> dialog.binding!!.widthField.setText(((Integer.parseInt(dialog.binding!!.heightField.text.toString()) * dialog.aspectRatio).toInt()).toString())
				}

			}
			R.id.ok -> {
				val fileName = dialog.binding!!.titleField.text.toString()
				// The checks stop at the first failing field, and that field shows the error.
				if (fileName.isEmpty()) { dialog.binding!!.titleField.error = dialog.getString(R.string.empty_field); return }

				// A non-null result from validateField is the error text and is fetched a second
				// time to display it.
				if (dialog.validateField(dialog.binding!!.widthField, dialog.originalWidth) != null) { dialog.binding!!.widthField.error = dialog.validateField(dialog.binding!!.widthField, dialog.originalWidth); return }

				if (dialog.validateField(dialog.binding!!.heightField, dialog.originalHeight) != null) { dialog.binding!!.heightField.error = dialog.validateField(dialog.binding!!.heightField, dialog.originalHeight); return }

				// The dialog is dismissed before onChange runs. Spinner position 0 means jpg and
				// any other position means png.
				dialog.dismiss()

				dialog.onChange!!.invoke(fileName, if (dialog.requireView().findViewById<Spinner>(R.id.format_spinner).selectedItemPosition == 0) "jpg" else "png", Integer.parseInt(dialog.binding!!.widthField.text.toString()), Integer.parseInt(dialog.binding!!.heightField.text.toString()))
			}
			R.id.original_size_help -> {
				val host = dialog.activity
				// The help text is shown only when the host is MainActivity.
				if (host is MainActivity) { showInfoDialog(host, host.resources.getString(R.string.original_size), host.resources.getString(R.string.original_size_help), null) }
			}
		}
	}
}
