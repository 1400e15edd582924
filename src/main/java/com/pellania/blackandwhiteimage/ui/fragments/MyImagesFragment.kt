/*
 * Shows the user's saved images in a list with search filtering, a per-image popup menu and a
 * multi-select mode for bulk deletion. The view model holds the image LiveData and the current
 * search text, and onAttach creates it and the permission launcher before onViewCreated wires the
 * adapter, callbacks and observers. After almost every change to the selection, updateMenuState
 * sets the activity title and which action bar items are visible. Deletes and renames first ask
 * the activity for a storage or media permission, and if that is not yet granted,
 * onPermissionGranted resumes them by request code.
 */
package com.pellania.blackandwhiteimage.ui.fragments

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import databinding.MyImagesBinding
import app.dialog.RenameDialog
import app.gallery.tasks.deleteSelectedImages
import app.gallery.tasks.MediaFile
import app.gallery.tasks.renameImage
import app.gallery.tasks.ViewUtils
import app.ui.callbacks.BaseGalleryFragment
import app.ui.callbacks.DeleteImagesAction
import app.ui.callbacks.ImageOpenCallback
import app.ui.callbacks.ImagesDeletePermissionCallback
import app.ui.callbacks.ImagesOptionsPopup
import app.ui.callbacks.ImagesSelectionCountCallback
import app.ui.callbacks.ImagesScrollStateListener
import app.ui.callbacks.ImagesViewModel
import app.ui.callbacks.ImagesWritePermissionCallback
import app.ui.callbacks.MyImagesAdapter
import app.ui.callbacks.MyImagesListObserver
import app.ui.callbacks.MyImagesResultCallback
import app.ui.callbacks.ImageRenameCallback
import app.ui.callbacks.DeleteImagesRequestAction
import app.ui.callbacks.ObserverCallback
import app.gallery.tasks.showInfoDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R

/**
 * Implements PopupMenu.OnMenuItemClickListener so the per-image popup reports back to
 * onMenuItemClick, which acts on the item at selectedPosition.
 */
class MyImagesFragment : BaseGalleryFragment(), PopupMenu.OnMenuItemClickListener {

    /**
     * Read by onBackPressed and applyFilter to decide whether to stop the scroll and defer their
     * work with post.
     */
    @JvmField
    var isScrolling = false
    /**
     * Registered in onAttach, with results going to MyImagesResultCallback.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<IntentSenderRequest>

    lateinit var vm: ImagesViewModel

    lateinit var adapter: MyImagesAdapter

    /**
     * Index into adapter.currentList used by onMenuItemClick; it must point at the image whose
     * popup was opened, and nothing here checks its bounds.
     */
    @JvmField
    var selectedPosition = 0

    /**
     * Raw query text as typed. applyFilter trims it before comparing it with vm.searchText.
     */
    var filterText = ""

    /**
     * Returns null until onCreateOptionsMenu has stored the menu, so callers use safe calls and
     * skip items that do not exist yet.
     */
    fun findMenuItem(id: Int): MenuItem? {
        return optionsMenu?.findItem(id)
    }

    @JvmField
    var optionsMenu: Menu? = null
    @JvmField
    var binding: MyImagesBinding? = null

    /**
     * Keeps the menu so that updateMenuState can toggle its items later. Calling
     * updateMenuState(0) hides everything and then shows the items for the current mode.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
        inflater.inflate(R.menu.action_bar_my_images, menu)

        val searchItem = menu.findItem(R.id.action_search)

        mainActivity.setupSearchMenu(searchItem)
        updateMenuState(0)
    }

    /**
     * Builds the binding by hand. Each required child is checked in turn, and missingId tracks the
     * one being looked for. For example, if no_items_message is found but recycler_view is not,
     * the exception names recycler_view.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_my_images, container, false)
        val root = view as ConstraintLayout
        var missingId = R.id.no_items_message
        val noItemsMessage = ViewBindings.findChildViewById<TextView>(view, R.id.no_items_message)
        if (noItemsMessage != null) {
            missingId = R.id.recycler_view
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
            if (recyclerView != null) {
                binding = MyImagesBinding(root, noItemsMessage, recyclerView)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references. Any later binding!! access, such as a posted callback after
        // the view is gone, would throw.
        binding = null
    }

    /**
     * Always returns true, so every item id counts as handled, including ids not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_enable_multi_select -> {
                // Entering selection mode starts with no items counted. notifyDataSetChanged
                // redraws every row in selection mode.
                adapter.selectedCount = 0
                adapter.selectionMode = true
                adapter.notifyDataSetChanged()
                updateMenuState(0)
            }
            R.id.action_select_all -> {
                adapter.currentList.forEach {
                    it.isSelected = true
                }
                // The count equals the list size, so updateMenuState shows trash and deselect all.
                adapter.selectedCount = adapter.currentList.size
                adapter.notifySelectionChanged(adapter.currentList.size)
                updateMenuState(adapter.currentList.size)
            }
            R.id.action_deselect_all -> {
                adapter.clearSelection()
                updateMenuState(0)
            }
            R.id.action_trash -> {
                // On API 30+ the selection is split by id. For example, if three items are checked
                // and one has id -1, mediaItems holds two and fileItems holds one, and a confirm
                // dialog is shown first. saveAction is given to DeleteImagesAction. When there are
                // no id -1 items, saveAction runs at once without a confirm dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val mediaItems = ArrayList<MediaFile>()
                    adapter.currentList.forEach {
                        // On API 30+, only checked items with a real id go to DeleteImagesRequestAction;
                        // checked items whose id is -1 are routed to DeleteImagesAction instead.
                        if (!it.isSelected || it.id == -1L) return@forEach

                        mediaItems.add(it)
                    }
                    val fileItems = ArrayList<MediaFile>()
                    adapter.currentList.forEach {
                        if (!it.isSelected || it.id != -1L) return@forEach

                        fileItems.add(it)
                    }

                    val saveAction = DeleteImagesRequestAction(
                        mediaItems, this
                    )
                    if (fileItems.isNotEmpty()) {
                        val deleteAction = DeleteImagesAction(
                            fileItems, this, saveAction
                        )

                        ViewUtils.showConfirmDialog(
                                mainActivity,
                                R.string.delete_selected_images,
                                onPositiveButton = deleteAction
                        )
                    } else {
                        saveAction()
                    }
                } else {
                    // Below API 30, confirming goes through deleteSelected, which handles the
                    // permission request.
                    ViewUtils.showConfirmDialog(
                            mainActivity,
                            R.string.delete_selected_images,
                            onPositiveButton = { deleteSelected() }
                    )
                }
            }
        }
        return true
    }

    /**
     * The order matters here. The adapter must exist before updateMenuState, which reads
     * adapter.selectionMode and currentList, and vm was already created in onAttach.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.recyclerView.addOnScrollListener(ImagesScrollStateListener(this))

        val recyclerView = binding!!.recyclerView

        adapter = MyImagesAdapter(this, recyclerView)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(mainActivity)

        adapter.onItemClickListener = ImageOpenCallback(this)
        adapter.onSelectionChangeListener = ImagesSelectionCountCallback(this)
        adapter.onShowMoreListener = ImagesOptionsPopup(this)
        updateMenuState(0)
        filterText = ""
        // The wait indicator is shown before the list load is started or observed.
        MainActivity.showPleaseWait(mainActivity)

        val onImagesLoaded = MyImagesListObserver(this)

        // The LiveData is created and loaded only once per view model, so a recreated view reuses
        // the already loaded list.
        if (vm.images == null) {
            vm.images = MutableLiveData()
            vm.loadImages()
        }

        vm.images!!.observe(viewLifecycleOwner, onImagesLoaded)

        // A search text left from an earlier view is cleared and the full list reloaded, to match
        // filterText being reset to an empty string above.
        if (vm.searchText.isNotEmpty() && "" != vm.searchText) {
            vm.searchText = ""
            vm.loadImages()
        }

        // Both observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        vm.deleteRequest.observe(viewLifecycleOwner, ObserverCallback(ImagesDeletePermissionCallback(this)))
        vm.pendingRequest.observe(viewLifecycleOwner, ObserverCallback(ImagesWritePermissionCallback(this)))
    }

    /**
     * The checks run in order: ongoing work, then scrolling, then selection mode, and only then
     * does Back navigate up.
     */
    override fun onBackPressed() {
        // While the app is working (a list load, rename or delete), Back waits for it.
        if (mainActivity.isWorking()) return
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            //wait for the scroll animation to end
            binding!!.recyclerView.post {
                exitMultiSelect()
            }
        } else {
            if (adapter.selectionMode) {
                exitMultiSelect()
            } else {
                mainActivity.navigateUp()
            }
        }
    }


    /**
     * These codes match the ones passed to requestPermissionIfNeeded in deleteSelected (10) and
     * renameIfPermissionGranted (20). They resume the action that was waiting on the permission.
     */
    override fun onPermissionGranted(requestCode: Int) {
        // request codes passed to requestPermissionIfNeeded
        when (requestCode) {
          10 -> {
              deleteSelected()
          }
          20 -> {
              // Relies on vm.pendingName and vm.currentImage having been stored before the
              // permission was requested, and !! throws if either is null.
              renameIfPermissionGranted(vm.pendingName!!, vm.currentImage!!)
          }
        }
    }

    /**
     * Stores the query and filters at once. applyFilter skips the reload when the trimmed text is
     * unchanged.
     */
    override fun onQueryChanged(text: String) {
        filterText = text
        applyFilter()
    }

    fun deleteSelected() {
        // The permission is READ_MEDIA_IMAGES on API 33+ and WRITE_EXTERNAL_STORAGE below. If it
        // is not yet granted, nothing is deleted now and the work resumes through
        // onPermissionGranted(10).
        if (mainActivity.requestPermissionIfNeeded(10,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ) {
            // Every checked item is collected, whatever its id.
            val activity = mainActivity
            val files = adapter.currentList
            val uris = ArrayList<MediaFile>()
            var hasFileItems = false
            files.forEach {
                if (!it.isSelected) return@forEach

                uris.add(it)

                // A single selected id -1 item sets hasFileItems for the whole batch.
                if (it.id == -1L) {
                    hasFileItems = true
                }
            }

            MainActivity.showPleaseWait(activity)
            // The delete runs in the activity's lifecycleScope, not this fragment's. The selection
            // count and menu are reset right away, without waiting for it to finish.
            activity.lifecycleScope.launch { deleteSelectedImages(activity, hasFileItems, uris) }
            adapter.selectedCount = 0
            updateMenuState(0)
        }
    }

    /**
     * Selection mode is switched off before clearSelection and updateMenuState, so the menu is
     * rebuilt for normal mode.
     */
    fun exitMultiSelect() {
        adapter.selectedCount = 0
        adapter.selectionMode = false
        adapter.clearSelection()
        updateMenuState(0)
    }

    fun applyFilter() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            // While the list scrolls, this re-posts itself after stopping the scroll and keeps
            // deferring until isScrolling is false.
            binding!!.recyclerView.post {
                applyFilter()
            }
            return
        }

        // Trims characters up to the space character, including control characters, from both
        // ends. For example, "  cat " becomes "cat". If that equals vm.searchText, nothing is
        // reloaded, so typing extra spaces does not trigger a reload.
        val newFilter = filterText.trim { it <= ' ' }
        if (newFilter != vm.searchText) {
            MainActivity.showPleaseWait(mainActivity)

            if (newFilter != vm.searchText) {
                vm.searchText = newFilter
                vm.loadImages()
            }
        }
    }

    /**
     * Uses request code 20. When the permission is missing, nothing happens now, and
     * onPermissionGranted calls this again with the stored name and image.
     */
    fun renameIfPermissionGranted(newName: String, image: MediaFile) {
        if (mainActivity.requestPermissionIfNeeded(20,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ) {
            mainActivity.lifecycleScope.launch {
                val activity = mainActivity
                // renameImage runs on the main dispatcher inside the activity's scope.
                withContext(Dispatchers.Main) { renameImage(activity, image, newName) }
            }
        }
    }


    /**
     * Hides every item first, so only the items shown below end up visible.
     */
    fun updateMenuState(selectedImages: Int) {
        optionsMenu?.let {
            it.children.forEach { item ->
                item.isVisible = false
            }
        }
        if (adapter.selectionMode) {
            val selected = getString(R.string.selected_wildcard, selectedImages)

            mainActivity.title = selected

            // An empty list leaves selection mode. exitMultiSelect calls this again with
            // selectionMode false, so it does not loop.
            if (adapter.currentList.isEmpty()) {
                exitMultiSelect()
            } else {
                // Example with 5 images: 5 selected shows trash and deselect all; 2 selected shows
                // trash and select all; 0 selected shows only select all.
                if (selectedImages > 0) {
                    if (selectedImages == adapter.currentList.size) {
                        findMenuItem(R.id.action_trash)?.isVisible = true
                        findMenuItem(R.id.action_deselect_all)?.isVisible = true
                        return
                    }
                }
                if (selectedImages > 0) {
                    findMenuItem(R.id.action_trash)?.isVisible = true
                    findMenuItem(R.id.action_select_all)?.isVisible = true
                } else {
                    findMenuItem(R.id.action_select_all)?.isVisible = true
                }
            }
        } else {
            mainActivity.setTitle(R.string.my_images)
            // In normal mode, multi-select and search are offered only when there are images.
            val hasImages = adapter.currentList.isNotEmpty()
            findMenuItem(R.id.action_enable_multi_select)?.isVisible = hasImages
            findMenuItem(R.id.action_search)?.isVisible = hasImages
        }
    }

    /**
     * Every action targets the image at selectedPosition. The method always returns true.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val images = adapter.currentList

        when (item.itemId) {
            R.id.action_rename_image -> {
                val current = images[selectedPosition].name

                val fragment = RenameDialog()
                fragment.currentName = current
                fragment.onRename = ImageRenameCallback(this)
                ViewUtils.showDialogFragment(mainActivity, fragment, "RenameImage")
            }
            R.id.action_delete_image -> {
                // On API 30+ the item's media Uri is handed to vm.requestDelete with no dialog
                // here. vm.deleteRequest is observed in onViewCreated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val toDelete =
                            arrayListOf(adapter.getItem(selectedPosition).getMediaUri())
                    vm.requestDelete(toDelete)
                } else {
                    val selected = adapter.getItem(selectedPosition)
                    val imageName = selected.name
                    val content =
                            getString(R.string.delete_wildcard, imageName)

                    ViewUtils.showConfirmMessage(
                            mainActivity,
                            content
                    ) { adapter.clearSelection(); selected.isSelected = true; deleteSelected() }
                }
            }
            R.id.action_share_image -> mainActivity.shareImage(images[selectedPosition])
            // Shows the image's file path in an info dialog.
            R.id.action_see_route -> showInfoDialog(
                    mainActivity,
                    null,
                    images[selectedPosition].path, null
            )
        }
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The view model is scoped to this fragment. It is created here so that it exists before
        // onViewCreated reads vm.
        vm = ViewModelProvider(this).get(
        ImagesViewModel::class.java
        )

        // Registering here, during attach, satisfies the rule that result launchers are registered
        // before the fragment starts.
        permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(),
                MyImagesResultCallback(this))
    }
}
