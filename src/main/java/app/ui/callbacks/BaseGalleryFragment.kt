package app.ui.callbacks

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.pellania.blackandwhiteimage.MainActivity

open class BaseGalleryFragment : Fragment() {

    open fun onBackPressed() {
        // By default Back leaves the screen by navigating up.
        mainActivity.navigateUp()
    }

    open fun handleMenuItem(item: MenuItem) {
        //Not needed to be overridden
    }

    open fun onPermissionDenied(requestCode: Int) {
        //Not needed to be overridden
    }

    open fun onPermissionGranted(requestCode: Int) {
        //Not needed to be overridden
    }

    open fun onQueryChanged(newText: String) {
        //Not needed to be overridden
    }

    val mainActivity: MainActivity
        // Throws when the fragment is detached or hosted by another activity type.
        get() = activity as MainActivity
}
