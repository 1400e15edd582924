/*
 * Runs the app's home and editor screen. It goes from picking a photo, to loading it into a
 * renderer and editing it with tools, brushes, an intensity ruler and a stroke panel, and then to
 * export or saving. An integer state from 0 to 3, held in vm, sets the menu, title and bottom
 * buttons through updateMenuVisibility, updateTitle and updateUiForState, and an observer reruns
 * them on every change. The editing data is shared with the activity's viewModelState and the
 * static EditorViewModel fields, and clearProjectState recycles it. Export may wait for a storage
 * permission and resume in onPermissionGranted. Intensity changes are merged so that only one
 * distortion job runs at a time.
 */
package com.pellania.blackandwhiteimage.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.syvibex.DistortPhotoCoroutine
import app.syvibex.BlurCanvas
import app.syvibex.ColorFilterRenderer
import app.ui.callbacks.BaseGalleryFragment
import app.ui.callbacks.CancelEditsAction
import app.ui.callbacks.ExitAction
import app.ui.callbacks.IntValueViewModel
import app.ui.callbacks.LoadProjectJob
import app.ui.callbacks.LockRotationAction
import app.ui.callbacks.LockSwipeAction
import app.ui.callbacks.MainToolbarClickListener
import app.ui.callbacks.ScaleFactorAction
import app.ui.callbacks.SettingsCheckBoxListener
import app.ui.callbacks.StrokeSeekBarListener
import app.ui.callbacks.StrokeSettingsClickListener
import app.ui.callbacks.ThresholdCallback
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R
import app.commands.RangeCommand
import databinding.FragmentHomeBinding
import dialogs.ChoiceDialog
import app.dialog.ExitAdDialog
import app.dialog.ExportDialog
import app.gallery.tasks.EditorViewModel
import editor.LoadImageCoroutine
import app.gallery.tasks.ProjectFiles
import app.gallery.tasks.ViewUtils
import kotlin.math.ceil
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import runnables.RulerPostAction

/**
 * The fragment stores UI flags such as toolMode, brushMode and the pending export values. The
 * image, renderer and history belong to the activity and EditorViewModel, so they outlive this
 * fragment's view.
 */
class MainFragment : BaseGalleryFragment() {
    /**
     * Created in onAttach and scoped to this fragment. Its value is 0 (home), 1 (image shown), 2
     * (intensity editing with radius labels) or 3 (mask editing, see isEditingMask).
     */
    lateinit var vm: IntValueViewModel
    /**
     * Null until onCreateOptionsMenu runs and again after onDestroyView. Every menu update goes
     * through ?. or a null check, so those updates do nothing while it is null.
     */
    var menu: Menu? = null
    /**
     * True while an intensity job started by onEncRadiusChanged is running. Values that arrive
     * meanwhile go to pendingRadius instead of starting a second job.
     */
    var isRadiusChanging = false
    /**
     * The intensity when the ruler was opened. applyRulerValue compares against it to decide
     * whether a history entry is needed.
     */
    var savedIntensity = 0F
    /**
     * The latest radius seen by onEncRadiusChanged while a job was running. It is replayed when
     * that job ends if it differs from the applied intensity.
     */
    var pendingRadius = 0F
    /**
     * Set for the whole load, so that state 0 keeps the pick button hidden until loadImage's
     * callback clears it.
     */
    var isLoadingImage = false
    /**
     * The export arguments saved by exportImage when the permission is not yet granted.
     * onPermissionGranted(10) replays them.
     */
    var pendingExportTitle: String? = null
    var pendingExportPath: String? = null
    var pendingExportWidth = 0
    var pendingExportHeight = 0
    var pendingExportCallback: ((Uri?) -> Unit)? = null
    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    var _binding: FragmentHomeBinding? = null
    /**
     * Throws a NullPointerException if used while the view does not exist. Code that can run after
     * the view is gone checks _binding first.
     */
    val binding: FragmentHomeBinding get() = _binding!!

    /**
     * Puts the pick button at half the given dimension minus ViewUtils.dpToPx(104). For example,
     * screenDim 2000 with dpToPx returning 208 gives a top margin of 792 px.
     */
    fun setPickButtonTopMargin(screenDim: Int) {
        val params = binding.butPickAPhoto.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = (screenDim / 2f).toInt() - ViewUtils.dpToPx(mainActivity, 104)
        binding.butPickAPhoto.layoutParams = params
    }

    /**
     * Draws the renderer's output into a bitmap of w×h. If the renderer fails, this falls back to
     * committing the edits and returning its base bitmap, even when that bitmap's size differs
     * from w×h.
     */
    suspend fun getBmpToSaveHelper(w: Int, h: Int): Bitmap {
        // The !! throws when no image is loaded, so callers must only ask for a bitmap while a
        // renderer exists.
        val blurr = mainActivity.viewModelState.renderer!!
        val current = blurr.baseBitmap
        try {
            // In state 1, if the sizes match, the renderer's own bitmap is rendered in place and
            // returned. Recycling the result would then recycle the editor's working bitmap.
            if (current.width == w && current.height == h && vm.state.value == 1) {
                blurr.drawInto(current, true, true)
                return current
            }
            // Any other size, or any state other than 1, gets a fresh ARGB_8888 bitmap that the
            // caller owns.
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            blurr.drawInto(bmp, true, false)
            return bmp
        } catch (e: Exception) {
            // After a failure the current edits are merged into the accumulated bitmap and the
            // state returns to 1. Passing true posts that state change instead of setting it
            // directly.
            acceptCurrentBlurring(true)
        }
        // The fallback result is the renderer's own bitmap at its own size. It must not be
        // recycled by the caller.
        blurr.drawInto(current, true, true)
        return current
    }


    /**
     * Does nothing once the view is destroyed. Otherwise it hides the editor views, drops all
     * image data, the project and the work directory, and sets state 0, which makes the observer
     * refresh the menu and buttons.
     */
    fun resetToHome() {
        if (_binding == null) return
        ViewUtils.hide(binding.renderView)
        ViewUtils.hide(binding.bottomButtons)
        clearProjectState(true)
        vm.setState(0)
    }

    /**
     * In state 2, an open ruler leaves only OK, an open stroke panel hides every item, and
     * otherwise all items show. State 3 shows everything except intensity. Every other state hides
     * the whole menu. The isEnabled flags on the ruler and the stroke panel serve as their "open"
     * markers here.
     */
    fun updateMenuVisibility() {
        when (vm.state.value) {
            2 -> {
                if (binding.ruler.isEnabled) {
                    menu?.forEach { item -> item.isVisible = false }
                    menu?.findItem(R.id.action_ok)?.isVisible = true
                } else if (binding.strokeWidthContainer.isEnabled) {
                    menu?.forEach { item -> item.isVisible = false }
                } else {
                    menu?.forEach { item -> item.isVisible = true }
                }
            }

            3 -> {
                menu?.forEach { item -> item.isVisible = true }
                menu?.findItem(R.id.action_intensity)?.isVisible = false
            }

            else -> {
                menu?.forEach { item -> item.isVisible = false }
            }
        }
        // Icons and title are refreshed only once the menu exists, so the title is not updated
        // from here before onCreateOptionsMenu runs.
        if (menu != null) {
            updateUndoRedoIcons()
            updateTitle()
        }
    }

    /**
     * Keeps the menu for later visibility changes. On screens narrower than 350 dp, Cancel and OK
     * are shown only if there is room. For example, 1080 px at density 3.5 is 308 dp, which is
     * narrow, while 1080 px at density 3 is 360 dp, which is not.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_bar_home, menu)
        this.menu = menu
        val dp = mainActivity.resources.displayMetrics.density
        val screenWidthDp = (MainActivity.screenWidth / dp).toInt()
        if (screenWidthDp < 350) {
            menu.findItem(R.id.action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menu.findItem(R.id.action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        updateMenuVisibility()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call the fragment's options menu callbacks are never invoked.
        setHasOptionsMenu(true)
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.mainLayout
    }

    /**
     * vm is taken here, before onCreateView, so that onViewCreated and the menu callbacks can read
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        vm = ViewModelProvider(this).get(IntValueViewModel::class.java)
    }

    /**
     * Sizes the preview ball to show the brush plus its blur at the current zoom, and passes it
     * the raw brush thickness.
     */
    fun updatePreviewBall() {
        val brushSize = mainActivity.getStrokeThickness()
        val blur = EditorViewModel.strokeBlurFactor
        // The follower radius is capped at 64, and its blur part uses a floor of 1. With brush 40,
        // strokeBlurFactor 0.5 and scaleFactor 1.5: radius 20, blurRadius 10, stroke ceil((20 + 10) × 1.5
        // × 2) = 90, plus 4 dp of padding.
        var followerRadius = brushSize / 2f
        if (followerRadius > 64f) followerRadius = 64f
        val blurRadius = (if (followerRadius < 1f) 1f else followerRadius) * blur
        val strokeWidth = ceil(
            (mainActivity.getStrokeThickness() / 2f + blurRadius) * mainActivity.viewModelState.scale * 2
        ).toInt()
        val previewSize = ViewUtils.dpToPx(mainActivity, 4) + strokeWidth
        val params = binding.previewBall.layoutParams
        params.width = previewSize
        params.height = previewSize
        binding.previewBall.layoutParams = params
        binding.previewBall.setPathThickness(brushSize)
    }


    /**
     * True for toolMode 1 in any state, and always in state 3. isEraseMode is its exact opposite.
     */
    fun isStrokeWidthMode(): Boolean {
        return toolMode == 1 || vm.state.value == 3
    }

    fun isEraseMode(): Boolean = !isStrokeWidthMode()

    fun isEditingMask(): Boolean {
        return vm.state.value == 3
    }

    /**
     * 2 is the default and matches the move tool. In state 2, updateUiForState disables the button
     * for the current mode: 1 disables the rubber, 2 disables move, and other values disable gray
     * or binarize depending on isBinarizeMode.
     */
    @JvmField
    var toolMode = 2
    /**
     * 1 is the default. In state 3, brushMode 0 enables move and disables the rubber, and any
     * other value does the reverse.
     */
    @JvmField
    var brushMode = 1
    /**
     * A copy of EditorViewModel.strokeWidthFactor and strokeBlurFactor, taken each time the stroke
     * panel opens.
     */
    @JvmField
    var savedStrokeWidth = 1f
    @JvmField
    var savedStrokeBlur = 1f

    /**
     * Opens or closes the stroke panel and the preview ball together, then refreshes the menu. The
     * panel's isEnabled flag is what the menu, title and Back read as "panel open".
     */
    fun setStrokeWidthMode(show: Boolean) {
        if (show) {
            ViewUtils.show(binding.strokeWidthContainer)
            binding.strokeWidthContainer.isEnabled = true

            savedStrokeWidth = EditorViewModel.strokeWidthFactor
            savedStrokeBlur = EditorViewModel.strokeBlurFactor

            // The slider stores the square root of the factor × 100. Factor 0.25 gives sqrt 0.5
            // and progress 50, and with max 200 the slider can reach factor 4.
            binding.strokeWidthSlider.progress = (sqrt(savedStrokeWidth.toDouble()).toFloat() * 100).toInt()

            binding.strokeWidthCheckbox.isChecked = mainActivity.viewModelState.showBrushOutline
        } else {
            ViewUtils.hide(binding.strokeWidthContainer)
            binding.strokeWidthContainer.isEnabled = false
        }

        if (show) {
            ViewUtils.show(binding.previewBall)
            binding.previewBall.setScaleFactor(mainActivity.viewModelState.scale)
            binding.previewBall.setPathThickness(mainActivity.getStrokeThickness())
            // While the panel is open, zoom changes reach ScaleFactorAction so the ball can follow
            // the scale.
            binding.renderView.setOnScaleFactorUpdated(ScaleFactorAction(this))
            updatePreviewBall()
        } else {
            // The listener is detached only when the ball was visible, so closing an already
            // closed panel leaves the renderView listener alone.
            if (binding.previewBall.isVisible) {
                ViewUtils.hide(binding.previewBall)
                binding.renderView.setOnScaleFactorUpdated(null)
            }
        }

        updateMenuVisibility()
    }


    @SuppressLint("RtlHardcoded")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is working, each item only shows a "please wait" toast near the top.
        if (mainActivity.isWorking()) {
            val toast = Toast.makeText(requireActivity(), getString(R.string.please_wait), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(mainActivity, 56))
            toast.show()
            return true
        }

        when (item.itemId) {
            R.id.action_undo -> {
                val activity = mainActivity
                if (activity.viewModelState.undoStack.isNotEmpty()) {
                    // Undo and redo move one command between the two stacks, so a command that was
                    // undone can be redone in the same order. Empty stacks only refresh the icons.
                    val command = activity.viewModelState.undoStack.removeLast()
                    command.undo()
                    activity.viewModelState.redoStack.add(command)
                }
                updateUndoRedoIcons()
                return true
            }

            R.id.action_redo -> {
                val activity = mainActivity
                if (activity.viewModelState.redoStack.isNotEmpty()) {
                    val command = activity.viewModelState.redoStack.removeLast()
                    command.redo()
                    activity.viewModelState.undoStack.add(command)
                }
                updateUndoRedoIcons()
                return true
            }

            R.id.action_stroke_width -> {
                setStrokeWidthMode(!binding.strokeWidthContainer.isEnabled)
                return true
            }

            // Opens the intensity ruler. Binarize mode uses the range 0..30 and starts at
            // pixelRadius. Other modes use 0..25 and start at blurRadius.
            R.id.action_intensity -> {
                // Kept so applyRulerValue can tell whether the ruler changed anything.
                savedIntensity = mainActivity.intensity

                val base: Int
                val initial: Int
                if (EditorViewModel.isBinarizeMode) {
                    base = 30
                    initial = mainActivity.pixelRadius
                } else {
                    base = 25
                    initial = mainActivity.blurRadius
                }

                val listener = ThresholdCallback(this)
                binding.ruler.isEnabled = true
                ViewUtils.show(binding.ruler)

                val ruler = binding.ruler
                val minValue = 0f
                val maxValue = base.toFloat()
                // Smallest power of ten that turns the bounds and the step (1) into whole numbers
                var multiplier = 1f
                var scaled = minValue * 1f
                while (scaled - scaled.toInt() != 0f) {
                    multiplier *= 10f
                    scaled = minValue * multiplier
                }
                ruler.valueScale = multiplier
                multiplier = 1f
                scaled = maxValue * 1f
                while (scaled - scaled.toInt() != 0f) {
                    multiplier *= 10f
                    scaled = maxValue * multiplier
                }
                if (multiplier > ruler.valueScale) {
                    ruler.valueScale = multiplier
                }
                multiplier = 1f
                scaled = 1f
                while (scaled - scaled.toInt() != 0f) {
                    multiplier *= 10f
                    scaled = 1f * multiplier
                }
                if (multiplier > ruler.valueScale) {
                    ruler.valueScale = multiplier
                }
                ruler.decimals = 0
                // decimals counts the powers of ten that fit into valueScale. A scale of 1 gives 0
                // decimals and 10 gives 1, so here it is always 0.
                var divisor = 10f
                while (ruler.valueScale / divisor >= 1f) {
                    ruler.decimals++
                    divisor *= 10f
                }
                // Scaled bounds for the non-binarize case are min 0, max 25 and step 1, and
                // rebuild must run after they are set.
                ruler.minValue = (minValue * ruler.valueScale).toInt()
                ruler.maxValue = (maxValue * ruler.valueScale).toInt()
                ruler.valueStep = (1f * ruler.valueScale).toInt()
                ruler.rebuild()

                binding.ruler.setOnVisibleValueChanged(listener)
                // The listener is attached before the start value is set, so the ruler opens on
                // the activity's stored radius for the current mode.
                binding.ruler.setCurrentValue(initial.toFloat())

                // RulerPostAction runs on the UI thread after this handler returns, once the ruler
                // has been shown.
                binding.ruler.post(RulerPostAction(this))

                updateMenuVisibility()
                updateUiForState()
                return true
            }

            android.R.id.home -> {
                return try {
                    // Exceptions here are printed and swallowed, and the click still counts as
                    // handled.
                    val drawerLayout = mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
                    drawerLayout.openDrawer(Gravity.LEFT)
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    true
                }
            }

            R.id.action_ok -> {
                onOkPressed()
                return true
            }

            R.id.action_cancel -> {
                // Edits are discarded only if the user confirms. CancelEditsAction runs on the
                // positive button.
                ViewUtils.showConfirmDialog(
                    mainActivity,
                    message = R.string.discard_changes_quest,
                    onPositiveButton = CancelEditsAction(this)
                )
                return true
            }
        }
        return true
    }

    /**
     * Each button is enabled only when its stack has entries. A disabled icon gets alpha 64 out of
     * 255.
     */
    fun updateUndoRedoIcons() {
        menu?.let { menu ->
            val canUndo = mainActivity.viewModelState.undoStack.isNotEmpty()
            val canRedo = mainActivity.viewModelState.redoStack.isNotEmpty()

            menu.findItem(R.id.action_undo).apply {
                isEnabled = canUndo
                icon?.alpha = if (canUndo) 255 else 64
            }

            menu.findItem(R.id.action_redo).apply {
                isEnabled = canRedo
                icon?.alpha = if (canRedo) 255 else 64
            }
        }
    }

    /**
     * Open panels take priority in states 2 and 3. In the other states the title is the project
     * name, or the app name when no project is set.
     */
    fun updateTitle() {
        when (vm.state.value) {
            3 -> {
                mainActivity.title =
                    if (binding.strokeWidthContainer.isEnabled) getString(R.string.stroke_width) else ""
            }

            2 -> {
                if (binding.ruler.isEnabled) {
                    mainActivity.title = getString(R.string.intensity)
                } else {
                    if (binding.strokeWidthContainer.isEnabled) {
                        mainActivity.title = getString(R.string.stroke_width)
                    } else {
                        mainActivity.title = ""
                    }
                }
            }

            else -> {
                if (mainActivity.viewModelState.project != null) mainActivity.title =
                    mainActivity.viewModelState.project!!.name
                else mainActivity.title = getString(R.string.app_name)
            }
        }
    }

    /**
     * Only the first matching branch runs. A disabled home screen goes straight to drawing. An
     * open request clears both request flags before opening. A reload hides the pick button and
     * clears the image but keeps the project before LoadProjectJob runs. A pending activity action
     * is handled after any branch.
     */
    override fun onResume() {
        super.onResume()
        if (!mainActivity.homeEnabled) {
            navigateTo(R.id.destination_drawing)
        } else if (mainActivity.openImageRequested) {
            mainActivity.openImageRequested = false
            mainActivity.reloadRequested = false
            mainActivity.imagePathToOpen?.let { openImagePath(it) }
        } else if (mainActivity.reloadRequested) {
            mainActivity.reloadRequested = false
            ViewUtils.hide(binding.butPickAPhoto)
            clearProjectState(false)
            lifecycleScope.launch(block = LoadProjectJob(this))
        }
        if (mainActivity.pendingAction != null) {
            mainActivity.handlePendingAction()
        }
    }

    /**
     * One MainToolbarClickListener serves the pick button and all five bottom buttons, so it must
     * tell them apart by the view it receives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pick a Photo buttons
        val listener = MainToolbarClickListener(this)
        binding.butPickAPhoto.setOnClickListener(listener)
        // In landscape the margin is based on screenWidth, otherwise on screenHeight.
        // onConfigurationChanged makes the same choice.
        setPickButtonTopMargin(
            if (mainActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                MainActivity.screenWidth
            } else {
                MainActivity.screenHeight
            }
        )

        //------------------------------
        // Bottom buttons
        binding.butMove.setOnClickListener(listener)
        binding.butGray.setOnClickListener(listener)
        binding.butBinarize.setOnClickListener(listener)
        binding.butRubber.setOnClickListener(listener)
        binding.butExport.setOnClickListener(listener)
        //------------------------------

        //------------------------------
        // Stroke width
        binding.strokeWidthSlider.max = 200
        // This is the same square-root mapping as in setStrokeWidthMode. The blur slider instead
        // uses strokeBlurFactor × 100 directly.
        val initialScaleValue = sqrt(EditorViewModel.strokeWidthFactor.toDouble()).toFloat()
        binding.strokeWidthSlider.progress = (initialScaleValue * 100).toInt()

        val initialBlurValue = (EditorViewModel.strokeBlurFactor * 100).toInt()
        binding.strokeBlurSlider.progress = initialBlurValue

        binding.strokeWidthCheckbox.isChecked = mainActivity.viewModelState.showBrushOutline
        // Both sliders share one listener, as do the OK and Cancel buttons.
        binding.strokeWidthCheckbox.setOnClickListener(SettingsCheckBoxListener(this))

        val seekBarListener = StrokeSeekBarListener(this)
        binding.strokeWidthSlider.setOnSeekBarChangeListener(seekBarListener)
        binding.strokeBlurSlider.setOnSeekBarChangeListener(seekBarListener)

        val buttonsListener = StrokeSettingsClickListener(this)
        binding.strokeWidthOk.setOnClickListener(buttonsListener)
        binding.strokeWidthCancel.setOnClickListener(buttonsListener)
        //------------------------------

        // embedded panels start disabled
        binding.strokeWidthContainer.isEnabled = false
        binding.ruler.isEnabled = false

        // Bound to viewLifecycleOwner, so it stops with the view and delivers the current state
        // again when a new view is created. Entering state 1 also calls notifyUserAction.
        vm.mutableState.observe(viewLifecycleOwner, Observer { mode ->
            updateMenuVisibility()
            updateUiForState()
            if (mode == 1) mainActivity.notifyUserAction()
        })

        // A path queued while no view existed is cleared before loading, so it is consumed only
        // once.
        val pendingUri = mainActivity.viewModelState.pendingImagePath
        if (pendingUri != null) {
            mainActivity.viewModelState.pendingImagePath = null
            loadImage(pendingUri)
        }
    }

    /**
     * Sets the views for the current state. States 2 and 3 share one selection color and states 0
     * and 1 share another. That color is also given to the bottom bar.
     */
    fun updateUiForState() {
        when (vm.state.value) {
            2 -> {
                mainActivity.selectionColor = -10855852
                binding.bottomButtons.setBackgroundColor(mainActivity.selectionColor)
                ViewUtils.show(binding.bottomButtons)
                ViewUtils.show(binding.renderView)
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.enable(binding.butExport)
                // Only the radius label for the active mode is shown, and its text is taken from
                // the activity's stored value.
                if (EditorViewModel.isBinarizeMode) {
                    ViewUtils.show(binding.pixelRadius)
                    binding.pixelRadius.text = mainActivity.pixelRadius.toString()
                    ViewUtils.hide(binding.blurRadius)
                } else {
                    ViewUtils.hide(binding.pixelRadius)
                    ViewUtils.show(binding.blurRadius)
                    binding.blurRadius.text = mainActivity.blurRadius.toString()
                }

                when (toolMode) {
                    1 -> {
                        ViewUtils.enable(binding.butMove)
                        ViewUtils.enable(binding.butGray)
                        ViewUtils.enable(binding.butBinarize)
                        ViewUtils.disable(binding.butRubber)
                    }

                    2 -> {
                        ViewUtils.disable(binding.butMove)
                        ViewUtils.enable(binding.butGray)
                        ViewUtils.enable(binding.butBinarize)
                        ViewUtils.enable(binding.butRubber)
                    }

                    else -> {
                        ViewUtils.enable(binding.butMove)
                        ViewUtils.enable(binding.butRubber)
                        if (EditorViewModel.isBinarizeMode) {
                            ViewUtils.disable(binding.butBinarize)
                            ViewUtils.enable(binding.butGray)
                        } else {
                            ViewUtils.enable(binding.butBinarize)
                            ViewUtils.disable(binding.butGray)
                        }
                    }
                }
            }

            // Gray and binarize are always disabled while editing the mask, and both radius labels
            // are hidden.
            3 -> {
                mainActivity.selectionColor = -10855852
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.show(binding.renderView)
                binding.bottomButtons.setBackgroundColor(mainActivity.selectionColor)
                ViewUtils.show(binding.bottomButtons)
                val addMode = brushMode == 0
                if (addMode) ViewUtils.enable(binding.butMove) else ViewUtils.disable(binding.butMove)
                if (!addMode) ViewUtils.enable(binding.butRubber) else ViewUtils.disable(binding.butRubber)
                ViewUtils.disable(binding.butGray)
                ViewUtils.disable(binding.butBinarize)
                ViewUtils.enable(binding.butExport)
                ViewUtils.hide(binding.pixelRadius)
                ViewUtils.hide(binding.blurRadius)
            }

            1 -> {
                mainActivity.selectionColor = -11249319
                ViewUtils.show(binding.renderView)
                binding.bottomButtons.setBackgroundColor(mainActivity.selectionColor)
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.show(binding.bottomButtons)
                ViewUtils.disable(binding.butMove)
                ViewUtils.enable(binding.butGray)
                ViewUtils.enable(binding.butBinarize)
                ViewUtils.enable(binding.butRubber)
                ViewUtils.enable(binding.butExport)
                ViewUtils.hide(binding.pixelRadius)
                ViewUtils.hide(binding.blurRadius)
            }

            else -> {
                mainActivity.selectionColor = -11249319
                ViewUtils.hide(binding.renderView)
                if (isLoadingImage) ViewUtils.hide(binding.butPickAPhoto) else ViewUtils.show(binding.butPickAPhoto)
                ViewUtils.hide(binding.bottomButtons)
                ViewUtils.hide(binding.pixelRadius)
                ViewUtils.hide(binding.blurRadius)
            }
        }

        // Applies after the state switch, so it disables the rubber and export in every state.
        if (mainActivity.shouldDisableRubber) {
            ViewUtils.disable(binding.butRubber)
            ViewUtils.disable(binding.butExport)
        }

        // Force redraw
        binding.renderView.invalidate()
    }

    override fun onBackPressed() {
        // Back is handled in this order: close the stroke panel, confirm the ruler, confirm an
        // edit in state 2 or 3, offer to exit when nothing is open, and otherwise start a new
        // project. While the app is working, Back waits as the menus do.
        if (mainActivity.isWorking()) return
        when {
            binding.strokeWidthContainer.isEnabled -> setStrokeWidthMode(false)
            binding.ruler.isEnabled -> onOkPressed()
            vm.state.value == 2 || vm.state.value == 3 -> onOkPressed()
            // The exit dialog appears only when there are no unsaved changes and no image is
            // loaded. In any other case Back goes to newProject.
            !EditorViewModel.hasUnsavedChanges && EditorViewModel.currentImage == null -> {
                val dialog = ExitAdDialog()
                dialog.okText = getString(R.string.yes)
                dialog.cancelText = getString(R.string.no)
                dialog.messageText = getString(R.string.exit_confirmation)
                dialog.onConfirm = ExitAction(this)
                dialog.show(mainActivity.supportFragmentManager, "ExitWithAdDialog")
            }
            else -> newProject()
        }
    }

    /**
     * Handles drawer items behind the same busy check as the options menu. The save actions show a
     * toast and then refresh the title, which can now show the project name.
     */
    override fun handleMenuItem(item: MenuItem) {
        if (mainActivity.isWorking()) {
            val toast = Toast.makeText(requireActivity(), getString(R.string.please_wait), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(mainActivity, 56))
            toast.show()
            return
        }
        when (item.itemId) {
            R.id.nav_new_project -> newProject()
            R.id.nav_help -> navigateTo(R.id.destination_help)
            R.id.nav_save -> mainActivity.saveProject {
                Toast.makeText(mainActivity, getString(R.string.saved), Toast.LENGTH_SHORT).apply {
                    setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(mainActivity, 56))
                    show()
                }
                updateTitle()
            }

            R.id.nav_save_as -> mainActivity.promptProjectName { name ->
                Toast.makeText(
                    mainActivity, "${getString(R.string.saved_as)} \"$name\"", Toast.LENGTH_SHORT
                ).apply {
                    setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(mainActivity, 56))
                    show()
                }
                updateTitle()
            }

            R.id.destination_my_projects -> navigateTo(R.id.destination_my_projects)
            R.id.destination_my_images -> navigateTo(R.id.destination_my_images)
            R.id.nav_export -> showExportDialog()
            // Each ChoiceDialog option takes three slots: an id, a label string and an icon, with
            // the first option in slots 0 to 2 and the second in 3 to 5. selectedId marks the
            // current lock setting.
            R.id.nav_swipe_right -> {
                val dialog = ChoiceDialog().apply {
                    options[0] = R.id.lock_swipe
                    options[1] = R.string.lock
                    options[2] = R.drawable.ic_lock_swipe_24
                    options[3] = R.id.unlock_swipe
                    options[4] = R.string.unlock
                    options[5] = R.drawable.ic_unlock_swipe_24
                    selectedId = if (EditorViewModel.swipeLocked) R.id.lock_swipe else R.id.unlock_swipe
                    callback = LockSwipeAction(this@MainFragment)
                }
                dialog.show(mainActivity.supportFragmentManager, "SwipeDialog")
            }

            R.id.nav_screen_rotation -> {
                val dialog = ChoiceDialog().apply {
                    options[0] = R.id.lock_rotation
                    options[1] = R.string.lock
                    options[2] = R.drawable.ic_lock_screen_rotation_24
                    options[3] = R.id.unlock_rotation
                    options[4] = R.string.unlock
                    options[5] = R.drawable.ic_unlock_screen_rotation_24
                    selectedId = if (EditorViewModel.rotationLocked) R.id.lock_rotation else R.id.unlock_rotation
                    callback = LockRotationAction(this@MainFragment)
                }
                dialog.show(mainActivity.supportFragmentManager, "ScreenRotationDialog")
            }
        }
    }


    /**
     * Recomputes the pick button margin for the new orientation. An open ruler has its tickLines
     * dropped and its current value reset from the activity's radius for the active mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val screenDim =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) MainActivity.screenWidth else MainActivity.screenHeight
        setPickButtonTopMargin(screenDim)

        if (binding.ruler.isEnabled) {
            binding.ruler.tickLines = null
            binding.ruler.invalidate()
            val value = if (EditorViewModel.isBinarizeMode) {
                mainActivity.pixelRadius.toFloat()
            } else {
                mainActivity.blurRadius.toFloat()
            }
            binding.ruler.setCurrentValue(value)
        }
    }

    /**
     * Any failure in navigation is printed and ignored, so an unknown or failing destination
     * leaves the screen as it is.
     */
    fun navigateTo(destination: Int) {
        try {
            val navController = findNavController()
            when (destination) {
                R.id.destination_image_picker -> {
                    navController.navigate(R.id.action_home_to_image_picker, Bundle(), null)
                }

                R.id.destination_my_projects -> {
                    val args = Bundle()
                    navController.navigate(R.id.action_home_to_my_projects, args, null)
                }

                R.id.destination_my_images -> {
                    // If requestPermissionIfNeeded returns false, nothing navigates now, and
                    // onPermissionGranted(20) calls this again.
                    if (mainActivity.requestPermissionIfNeeded(
                            20, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                Manifest.permission.READ_MEDIA_IMAGES
                            else
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        val args = Bundle()
                        navController.navigate(R.id.action_home_to_my_images, args, null)
                    }
                }

                R.id.destination_help -> {
                    // Both undo and redo icons are set back to full alpha before leaving for help.
                    menu?.let {
                        it.findItem(R.id.action_undo).icon?.alpha = 255
                        it.findItem(R.id.action_redo).icon?.alpha = 255
                    }
                    navController.navigate(R.id.action_home_to_help, Bundle(), null)
                }

                R.id.destination_drawing -> {
                    navController.navigate(R.id.action_home_to_drawing, Bundle(), null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 10 and 20 are the request codes passed to requestPermissionIfNeeded by exportImage and navigateTo.
     * Code 10 replays the export saved while the permission was pending, and the pending title and
     * path must be set by then, or the !! throws.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            10 -> exportImage(
                pendingExportTitle!!,
                pendingExportPath!!,
                pendingExportWidth,
                pendingExportHeight,
                pendingExportCallback
            )

            20 -> navigateTo(R.id.destination_my_images)
        }
    }

    /**
     * Request code 10 ties this call to onPermissionGranted. If the permission is not yet granted,
     * the arguments are saved and the export runs again after the grant.
     */
    fun exportImage(
        title: String, path: String?, width: Int, height: Int, callback: ((Uri?) -> Unit)?
    ) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.WRITE_EXTERNAL_STORAGE

        // When granted, path must be non-null because of the !!. The export runs on the IO
        // dispatcher, and the please-wait overlay is hidden before the callback gets the resulting
        // Uri.
        if (mainActivity.requestPermissionIfNeeded(10, permission)) {
            MainActivity.showPleaseWait(mainActivity)
            lifecycleScope.launch {
                val resultUri = withContext(
                    Dispatchers.IO,
                    ExportImageCoroutine(this@MainFragment, width, height, path!!, title)
                )
                mainActivity.hidePleaseWait()
                callback?.invoke(resultUri)
            }
        } else {
            // wait for the permission
            pendingExportTitle = title
            pendingExportPath = path
            pendingExportWidth = width
            pendingExportHeight = height
            pendingExportCallback = callback
        }
    }

    /**
     * The radius is stored in the activity under the current mode. In pixel mode the result is
     * shifted by 1000, so radius 7 returns 1007.0 when isBinarizeMode is set and 7.0 otherwise.
     */
    fun toEncRadius(radius: Int): Float {
        var value = radius
        if (EditorViewModel.isBinarizeMode) {
            mainActivity.pixelRadius = value
            value += 1000
        } else {
            mainActivity.blurRadius = value
        }
        return value.toFloat()
    }

    /**
     * Asks for export settings only when an image is loaded. Otherwise it shows a "nothing to
     * export" toast.
     */
    fun showExportDialog() {
        if (EditorViewModel.currentImage != null) {
            mainActivity.notifyUserAction()
            val dialog = ExportDialog().apply {
                // A mime type containing png or webp exports as png and all others as jpg, so
                // "image/webp" gives png and "image/heic" gives jpg.
                format = EditorViewModel.currentImage!!.mimeType.let { t ->
                    if (t.contains("png") || t.contains("webp")) "png" else "jpg"
                }
                fileName = mainActivity.viewModelState.project?.name
                width = EditorViewModel.currentImage!!.getWidth()
                height = EditorViewModel.currentImage!!.getHeight()
                originalWidth = EditorViewModel.currentImage!!.width
                originalHeight = EditorViewModel.currentImage!!.height
                // The dialog cannot be dismissed by Back or an outside tap. Its onChange passes
                // the chosen values to exportImage with ExportResultCallback.
                isCancelable = false
                onChange = { title, path, width, height ->
                    exportImage(title, path, width, height, ExportResultCallback(this@MainFragment))
                }
            }
            ViewUtils.showDialogFragment(mainActivity, dialog, "ExportDialog")
        } else {
            Toast.makeText(requireActivity(), getString(R.string.nothing_to_export), Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(mainActivity, 56))
                show()
            }
        }
    }

    /**
     * Runs only while the ruler is visible. It closes the ruler, and if the intensity changed
     * since it opened, records a RangeCommand (new value, old value) and saves the radius for the
     * active mode under "key_pr" or "key_br".
     */
    fun applyRulerValue() {
        if (binding.ruler.visibility == View.VISIBLE) {
            binding.ruler.isEnabled = false
            ViewUtils.hide(binding.ruler)
            if (savedIntensity != mainActivity.intensity) {
                mainActivity.addToHistory(
                    RangeCommand(
                        mainActivity, mainActivity.intensity, savedIntensity
                    )
                )
                if (EditorViewModel.isBinarizeMode) ViewUtils.saveIntSetting(
                    mainActivity, "key_pr", mainActivity.pixelRadius
                )
                else ViewUtils.saveIntSetting(
                    mainActivity, "key_br", mainActivity.blurRadius
                )
            }
        }
    }

    /**
     * The load action is built first so both dialog paths can reuse it. With unsaved changes, Yes
     * saves and then loads through SavedToastAction, and No runs ResetFlagsAction around the load.
     * With nothing unsaved, it loads at once.
     */
    fun openImagePath(path: String) {
        val load = ClearAndLoadAction(this, path)
        if (EditorViewModel.hasUnsavedChanges) {
            ViewUtils.showConfirmDialog(mainActivity,
                title = R.string.you_have_an_open_project,
                message = R.string.save_changes_quest,
                onPositiveButton = {
                    mainActivity.saveProject(SavedToastAction(this, load))
                },
                onNegativeButton = ResetFlagsAction(load))
        } else {
            load()
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
        // The permission checked depends on the API level: READ_MEDIA_IMAGES from Tiramisu on,
        // READ_EXTERNAL_STORAGE before that. The retry asks again under the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without a rationale to show, such as after a permanent denial, nothing happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mainActivity, Manifest.permission.READ_MEDIA_IMAGES
                )
            ) {
                ViewUtils.showConfirmDialog(mainActivity,
                    title = R.string.permission_denied,
                    message = R.string.image_permission_rationale,
                    positiveText = R.string.retry,
                    negativeText = R.string.cancel,
                    onPositiveButton = {
                        mainActivity.requestPermissionIfNeeded(
                            requestCode, Manifest.permission.READ_MEDIA_IMAGES
                        )
                    })
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                ViewUtils.showConfirmDialog(mainActivity,
                    title = R.string.permission_denied,
                    message = R.string.image_permission_rationale,
                    positiveText = R.string.retry,
                    negativeText = R.string.cancel,
                    onPositiveButton = {
                        mainActivity.requestPermissionIfNeeded(
                            requestCode, Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    })
            }
        }
    }

    /**
     * After this, the !! in binding throws, and menu updates do nothing until a new view and menu
     * are created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        menu = null
        _binding = null
    }

    /**
     * The order matters: the accumulated bitmap is updated before the accumulation and dynamic
     * masks are cleared, otherwise the masked edits would be lost. The renderer is read again
     * before each step because it can become null while this function is suspended.
     */
    suspend fun acceptCurrentBlurring(reset: Boolean) {
        mainActivity.viewModelState.renderer?.let { blurr ->
            withContext(Dispatchers.Default) { blurr.JatUpdateAcuBitmap() }
        }
        mainActivity.viewModelState.renderer?.let { blurr ->
            withContext(Dispatchers.Default) { blurr.JatClearAcuMask() }
        }
        mainActivity.viewModelState.renderer?.let { blurr ->
            withContext(Dispatchers.Default) { blurr.JatClearDynMask() }
        }

        // Resetting to 0 makes the next distortPhotoInBgIfNeeded treat any non-zero intensity as a
        // change.
        mainActivity.viewModelState.imageProcessor?.run {
            appliedIntensity = 0f
        }
        mainActivity.resetEditing()

        // These are the same defaults clearProjectState sets and that isBrushActive compares
        // against.
        toolMode = 2
        brushMode = 1
        // postValue can be called from any thread and delivers the state later on the main thread.
        // setState is used on the normal OK path.
        if (reset) vm.mutableState.postValue(1)
        else vm.setState(1)
    }

    /**
     * Touches drive the brush in any brush or tool mode other than the defaults (move).
     */
    fun isBrushActive(): Boolean = brushMode != 1 || toolMode != 2


    /**
     * Shows please-wait and marks loading. If the same path is already loaded, the callback runs
     * at once with success. Otherwise LoadImageCoroutine runs in the activity model's
     * viewModelScope on the main dispatcher, so it continues even if this view is destroyed.
     */
    fun loadImage(imagePath: String) {
        isLoadingImage = true
        MainActivity.showPleaseWait(mainActivity)
        val viewModel = mainActivity.viewModelState
        val callback: (Boolean) -> Unit = { success ->
            isLoadingImage = false
            // With the view gone (the activity was recreated meanwhile) only the shared models are
            // set; the new view shows the photo from them.
            if (_binding != null) mainActivity.hidePleaseWait()
            if (success) {
                // On success the image bounds cover the full image from (0,0), and a new
                // BlurCanvas becomes the renderer before state 1 is set.
                viewModel.imageBounds.apply {
                    set(
                        0f, 0f,
                        EditorViewModel.currentImage!!.getWidth().toFloat(),
                        EditorViewModel.currentImage!!.getHeight().toFloat()
                    )
                }
                viewModel.renderer = BlurCanvas(EditorViewModel.currentImage!!, null)
                if (_binding != null) {
                    ViewUtils.show(binding.renderView)
                    binding.renderView.invalidate()
                    binding.renderView.centerView()
                }
                vm.setState(1)
            } else if (_binding != null) {
                ViewUtils.hide(binding.renderView)
                // With the flag cleared, state 0 shows the pick button again.
                updateUiForState()
                Toast.makeText(requireActivity(), getString(R.string.couldnt_load_image), Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(mainActivity, 56))
                    show()
                }
            }
        }
        if (EditorViewModel.currentImage != null && EditorViewModel.currentImage!!.path == imagePath) {
            callback(true)
        } else {
            val scope = viewModel.viewModelScope
            scope.launch(Dispatchers.Main, block = LoadImageCoroutine(callback, viewModel, imagePath))
        }
    }

    /**
     * Uses the full-size path only when the requested size equals the image's width and height and
     * both dimensions differ from the base bitmap. For example, an image of 4000×3000, a base of
     * 2000×1500 and a request of 4000×3000 qualify, while any other request goes to
     * getBmpToSaveHelper.
     */
    suspend fun getBitmapToSave(w: Int, h: Int): Bitmap {
        val blurr = mainActivity.viewModelState.renderer!!
        val bg = blurr.baseBitmap
        val useFullResProcess =
            w == EditorViewModel.currentImage!!.width && h == EditorViewModel.currentImage!!.height && w != bg.width && h != bg.height

        if (!useFullResProcess) {
            return getBmpToSaveHelper(w, h)
        }

        try {
            var bmp: Bitmap? = ProjectFiles.decodeSampledBitmap(EditorViewModel.currentImage!!.path, 1, Bitmap.Config.ARGB_8888)
            // A decoded bitmap that is immutable or not ARGB_8888 is copied into a new w×h
            // ARGB_8888 bitmap, and the decoded one is recycled either way.
            if (bmp != null && (!bmp.isMutable || bmp.config != Bitmap.Config.ARGB_8888)) {
                try {
                    val mutableBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    Canvas(mutableBmp).drawBitmap(bmp, 0f, 0f, null)
                    bmp.recycle()
                    bmp = mutableBmp
                } catch (e: Exception) {
                    bmp.recycle()
                    bmp = null
                }
            }
            // If decoding or the copy fails, the export falls back to the renderer at the base
            // bitmap's size, not the requested size.
            if (bmp == null || !bmp.isMutable || bmp.config != Bitmap.Config.ARGB_8888) {
                bmp?.recycle()
                return getBmpToSaveHelper(bg.width, bg.height)
            }
            mainActivity.viewModelState.renderer!!.drawInto(bmp, false, false)
            return bmp
        } catch (e: Exception) {
            return getBmpToSaveHelper(bg.width, bg.height)
        }
    }

    /**
     * Runs onDone at once when intensity equals the last applied value, which counts as 0 with no
     * processor. Otherwise it distorts on the Default dispatcher behind please-wait, then
     * recomposes the mask and calls onDone.
     */
    fun distortPhotoInBgIfNeeded(intensity: Float, onDone: () -> Unit) {
        val previous = if (mainActivity.viewModelState.imageProcessor == null) 0f
        else mainActivity.viewModelState.imageProcessor!!.appliedIntensity
        if (intensity != previous) {
            lifecycleScope.launch {
                MainActivity.showPleaseWait(mainActivity)
                // The processor is created only when missing, and the !! below relies on that step
                // having set it.
                if (mainActivity.viewModelState.imageProcessor == null) {
                    withContext(Dispatchers.Default, DistortPhotoInBgCoroutine(this@MainFragment))
                }
                // Moving from intensity 0 adds no history entry, so the first application cannot
                // be undone back to 0.
                if (previous != 0f) {
                    mainActivity.addToHistory(RangeCommand(mainActivity, intensity, previous))
                }
                mainActivity.intensity = intensity
                val processorStateHolder = mainActivity.viewModelState.imageProcessor!!
                processorStateHolder.appliedIntensity = intensity
                withContext(Dispatchers.Default) { DistortPhotoCoroutine(intensity, processorStateHolder, null).invokeSuspend(Unit) }
                mainActivity.viewModelState.renderer?.composeMask(isEditingMask())
                mainActivity.hidePleaseWait()
                onDone()
            }
        } else {
            onDone()
        }
    }

    /**
     * With the ruler open, this commits only the ruler value. Otherwise it merges the current
     * edits in a coroutine, which returns the editor to state 1.
     */
    fun onOkPressed() {
        if (binding.ruler.isEnabled) {
            applyRulerValue()
            updateMenuVisibility()
            updateUiForState()
        } else {
            lifecycleScope.launch {
                MainActivity.showPleaseWait(mainActivity)
                acceptCurrentBlurring(false)
                mainActivity.hidePleaseWait()
            }
        }
    }

    /**
     * With no image loaded, only the pick button is shown again.
     */
    fun newProject() {
        if (EditorViewModel.currentImage == null) {
            ViewUtils.show(binding.butPickAPhoto)
            return
        }
        // hasUnsavedChanges is treated here as the sign of an open project with unsaved changes. The
        // no choice discards the project and clears both flags.
        if (EditorViewModel.hasUnsavedChanges) {
            ViewUtils.showConfirmDialog(mainActivity,
                message = R.string.save_changes_quest,
                onPositiveButton = {
                    mainActivity.saveProject(SavedToastAndCloseAction(this))
                },
                onNegativeButton = {
                    resetToHome()
                    EditorViewModel.isBusy = false
                    EditorViewModel.hasUnsavedChanges = false
                })
        } else {
            resetToHome()
        }
    }

    /**
     * Creates the color filter renderer on first use. Calls that arrive during a running job only
     * update pendingRadius. For example, 5 starts a job, 6 and 7 arrive, and when the job ends 7
     * differs from 5, so 7 starts the next job. A radius equal to the current intensity is
     * ignored.
     */
    fun onEncRadiusChanged(radius: Float) {
        if (mainActivity.viewModelState.imageProcessor == null) mainActivity.viewModelState.imageProcessor =
            ColorFilterRenderer(EditorViewModel.currentImage!!)
        if (isRadiusChanging) pendingRadius = radius
        else {
            if (radius != mainActivity.intensity) {
                isRadiusChanging = true
                mainActivity.intensity = radius
                pendingRadius = radius
                MainActivity.showPleaseWait(mainActivity)
                lifecycleScope.launch {
                    mainActivity.viewModelState.imageProcessor?.let { processorHolder ->
                        val value = mainActivity.intensity
                        processorHolder.appliedIntensity = value
                        withContext(Dispatchers.Default) { DistortPhotoCoroutine(value, processorHolder, null).invokeSuspend(Unit) }
                    }
                    mainActivity.viewModelState.renderer?.composeMask(isEditingMask())
                    mainActivity.hidePleaseWait()
                    isRadiusChanging = false
                    // The labels show the activity's stored radius for the active mode, not the
                    // radius passed in.
                    if (EditorViewModel.isBinarizeMode) binding.pixelRadius.text = mainActivity.pixelRadius.toString()
                    else binding.blurRadius.text = mainActivity.blurRadius.toString()
                    // The recursive call sets intensity to pendingRadius at once, so the reset on
                    // the next line stores that same value.
                    if (pendingRadius != mainActivity.intensity) {
                        onEncRadiusChanged(pendingRadius)
                        pendingRadius = mainActivity.intensity
                    }
                }
            }
        }
    }

    /**
     * Bitmaps are recycled before their references are dropped. After this call, no code may keep
     * using the old renderer or image bitmaps.
     */
    fun clearProjectState(resetLastUri: Boolean) {
        mainActivity.viewModelState.renderer?.run {
            baseBitmap.recycle()
            eraseMask?.recycle()
            overMask?.recycle()
            eraseMask = null
            overMask = null
        }
        mainActivity.viewModelState.renderer = null
        mainActivity.viewModelState.imageProcessor = null
        mainActivity.viewModelState.imageBounds.setEmpty()
        mainActivity.viewModelState.viewBounds.setEmpty()
        mainActivity.resetEditing()
        mainActivity.viewModelState.pendingImagePath = null
        // Both flags are cleared here, so openImagePath and newProject see no unsaved work
        // afterwards.
        EditorViewModel.isBusy = false
        EditorViewModel.hasUnsavedChanges = false
        EditorViewModel.currentImage?.run {
            original.recycle()
            working.recycle()
            backup.recycle()
        }
        EditorViewModel.currentImage = null
        // Modes return to the same defaults as acceptCurrentBlurring, so isBrushActive is false
        // after a reset.
        brushMode = 1
        toolMode = 2

        // True also drops the project and empties the work directory. onResume passes false, which
        // keeps both before LoadProjectJob runs.
        if (resetLastUri) {
            mainActivity.viewModelState.project = null
            ProjectFiles.getWorkDir(mainActivity).let { ProjectFiles.clearDir(it) }
        }
    }

}
