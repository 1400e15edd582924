package app.dialog

import android.view.View
import android.widget.ImageButton
import android.widget.Spinner

import androidx.core.content.res.ResourcesCompat

import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R

import app.gallery.tasks.showInfoDialog

/**
 * Click handler for the conversion dialog's resize controls, dispatched by view id.
 */
class ResizeClickListener(private val dialog: ExportDialog) : View.OnClickListener {

	override fun onClick(view: View) {
		val dlg = dialog

		when (view.id) {
			R.id.cancel -> { dlg.dismiss() }
			R.id.keep_ratio -> {
				if (dlg.keepRatio) {
					dlg.keepRatio = false
					(dlg.binding!!.keepRatioButton as ImageButton).setImageDrawable(ResourcesCompat.getDrawable(dlg.requireActivity().resources, R.drawable.ic_unchain_24dp, null)!!)
				} else {
					dlg.keepRatio = true
					(dlg.binding!!.keepRatioButton as ImageButton).setImageDrawable(ResourcesCompat.getDrawable(dlg.requireActivity().resources, R.drawable.ic_chain_24dp, null)!!)
				}

				dlg.binding!!.widthField.requestFocus()

				// Width wins when both fields are filled. With aspectRatio 1.5 and width 300,
				// height becomes 200. The result is truncated by toInt, and non-numeric text makes
				// parseInt throw.
				when {
					dlg.binding!!.widthField.text.toString().isNotEmpty() -> dlg.binding!!.heightField.setText(((Integer.parseInt(dlg.binding!!.widthField.text.toString()) / dlg.aspectRatio).toInt()).toString())
					dlg.binding!!.heightField.text.toString().isNotEmpty() -> dlg.binding!!.widthField.setText(((Integer.parseInt(dlg.binding!!.heightField.text.toString()) * dlg.aspectRatio).toInt()).toString())
				}

			}
			R.id.ok -> {
				val fileName = dlg.binding!!.titleField.text.toString()
				if (fileName.isEmpty()) { dlg.binding!!.titleField.error = dlg.getString(R.string.empty_field); return }

				// A non-null result from validateField becomes the field's error text and stops
				// the save.
				if (dlg.validateField(dlg.binding!!.widthField, dlg.originalWidth) != null) { dlg.binding!!.widthField.error = dlg.validateField(dlg.binding!!.widthField, dlg.originalWidth); return }

				if (dlg.validateField(dlg.binding!!.heightField, dlg.originalHeight) != null) { dlg.binding!!.heightField.error = dlg.validateField(dlg.binding!!.heightField, dlg.originalHeight); return }

				// The dialog closes before onChange runs, and onChange must be set or !! throws.
				dlg.dismiss()

				// Spinner position 0 maps to "jpg" and every other position to "png".
				dlg.onChange!!.invoke(fileName, if ((dlg.requireView().findViewById<View>(R.id.format_spinner) as Spinner).selectedItemPosition == 0) "jpg" else "png", Integer.parseInt(dlg.binding!!.widthField.text.toString()), Integer.parseInt(dlg.binding!!.heightField.text.toString()))
			}
			R.id.original_size_help -> {
				val host = dlg.activity
				if (host is MainActivity) { showInfoDialog(host, host.resources.getString(R.string.original_size), host.resources.getString(R.string.original_size_help), null) }
			}
		}
	}
}
