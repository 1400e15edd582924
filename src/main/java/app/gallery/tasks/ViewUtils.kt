package app.gallery.tasks

import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.DialogFragment
import app.dialog.ConfirmDialog
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R
import java.io.File
import java.util.Locale

/**
 * View, dialog and settings helpers shared by the screens. Settings live in the "settings"
 * preferences file.
 */
object ViewUtils {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** A disabled control is dimmed, so its state shows. */
    @JvmStatic
    fun enable(view: View) {
        view.isEnabled = true
        view.alpha = 1f
    }

    @JvmStatic
    fun disable(view: View) {
        view.isEnabled = false
        view.alpha = 0.35f
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** A yes/no dialog; null title or message hides it. The no button runs onNegativeButton. */
    @JvmStatic
    fun showConfirmDialog(
        activity: MainActivity,
        title: Int? = null,
        message: Int? = null,
        positiveText: Int = R.string.yes,
        negativeText: Int = R.string.no,
        onPositiveButton: (() -> Unit)? = null,
        onNegativeButton: (() -> Unit)? = null
    ) {
        val dialog = ConfirmDialog()
        dialog.title = title?.let { activity.getString(it) }
        dialog.message = message?.let { activity.getString(it) }
        dialog.okText = activity.getString(positiveText)
        dialog.cancelText = activity.getString(negativeText)
        dialog.onConfirm = onPositiveButton
        dialog.onCancel = onNegativeButton
        showDialogFragment(activity, dialog, "ConfirmDialog")
    }

    /** A yes/no dialog with a ready-made message. */
    @JvmStatic
    fun showConfirmMessage(activity: MainActivity, message: String, onYes: () -> Unit) {
        val dialog = ConfirmDialog()
        dialog.message = message
        dialog.okText = activity.getString(R.string.yes)
        dialog.cancelText = activity.getString(R.string.no)
        dialog.onConfirm = onYes
        showDialogFragment(activity, dialog, "ConfirmDialog")
    }

    @JvmStatic
    fun showDialogFragment(activity: MainActivity, dialog: DialogFragment, tag: String) {
        dialog.show(activity.supportFragmentManager, tag)
    }

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun getIntSetting(context: Context, key: String, defaultValue: Int): Int = getPrefs(context).getInt(key, defaultValue)

    @JvmStatic
    fun saveIntSetting(context: Context, key: String, value: Int) {
        getPrefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) {
        getPrefs(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun saveFloatSetting(context: Context, key: String, value: Float) {
        getPrefs(context).edit().putFloat(key, value).apply()
    }

    /** The uri of the image the last export wrote, read by the result screen; null clears it. */
    @JvmStatic
    fun setCurrentImage(context: Context, uri: String?) {
        getPrefs(context).edit().putString("current_image", uri).apply()
    }

    @JvmStatic
    fun getCurrentImage(context: Context): String? = getPrefs(context).getString("current_image", null)
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

/** A byte count as text, e.g. 1536 gives "1.5 KB". */
fun Long.formatSize(): String {
    if (this < 1024) return "$this B"
    val units = arrayOf("KB", "MB", "GB")
    var value = this / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
}

/** A saved project's folder, or a file inside it; with fallback the work folder stands in for a missing one. */
fun MainActivity.getProjectFile(folder: String, fallback: Boolean): File = ProjectFiles.getProjectFile(this, folder, fallback)

/** An information dialog with a single OK button. */
fun showInfoDialog(activity: MainActivity, title: String?, message: String?, onOk: (() -> Unit)?) {
    val dialog = ConfirmDialog()
    dialog.title = title
    dialog.message = message
    dialog.okText = activity.getString(android.R.string.ok)
    dialog.onConfirm = onOk
    ViewUtils.showDialogFragment(activity, dialog, "InfoDialog")
}
