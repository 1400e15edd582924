/*
 * Shows the options popup for one row of the projects list. The row position is stored on the
 * fragment's view model, the project options menu is inflated onto a PopupMenu anchored at the
 * tapped view, and the fragment handles item clicks. Icons are forced on before the menu is shown.
 */
package app.ui.callbacks

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.blackandwhiteimage.R
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment

class ProjectsOptionsPopup(private val fragment: MyProjectsFragment) :
    (View, Int) -> Unit {
    override fun invoke(anchor: View, position: Int) {
        // Stored first because the fragment, as the menu-item listener, receives only the MenuItem
        // and never the row.
        fragment.viewModel.selectedPosition = position
        val popup = PopupMenu(fragment.mainActivity, anchor)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_project_options, popup.menu)
        popup.setOnMenuItemClickListener(fragment)
        // Force menu icons to show via the private popup helper
        try {
            // A failed lookup or cast is only logged, and the popup still opens without forced
            // icons.
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.isAccessible = true
            val menuPopupHelper = field.get(popup) as MenuPopupHelper
            menuPopupHelper.setForceShowIcon(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popup.show()
    }
}
