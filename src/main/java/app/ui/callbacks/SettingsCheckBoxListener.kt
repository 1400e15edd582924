/*
 * Copies the settings checkbox's checked state into the shared showBrushOutline flag and saves it
 * as a boolean under the "show_sc" key.
 */
package app.ui.callbacks

import android.view.View
import android.widget.CheckBox
import app.gallery.tasks.ViewUtils
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment

class SettingsCheckBoxListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.mainActivity.viewModelState.showBrushOutline = (v as CheckBox).isChecked
        ViewUtils.saveBoolean(
            fragment.mainActivity,
            "show_sc",
            fragment.mainActivity.viewModelState.showBrushOutline
        )
    }
}
