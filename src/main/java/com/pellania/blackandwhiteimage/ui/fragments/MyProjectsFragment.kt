/*
 * Shows the saved projects in a list with search, multi-select, rename and delete, and opens a
 * chosen project by copying its folder into a work folder. The binding lives from onCreateView to
 * onDestroyView, the menu is captured in onCreateOptionsMenu, and the adapter is created in
 * onViewCreated; updateMenuState reads the adapter. The list arrives through the view model's
 * LiveData. Search text flows from onQueryChanged through refreshProjects into the view model's
 * query, which triggers a reload. Row clicks, selection counts, popups, rename and delete are
 * handled by callback objects that each receive this fragment.
 */
package com.pellania.blackandwhiteimage.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.iterator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.Room
import app.dialog.ProjectNameDialog
import app.gallery.tasks.FileCopier
import app.gallery.tasks.ProjectFiles
import app.gallery.tasks.ViewUtils
import app.ui.callbacks.BaseGalleryFragment
import app.ui.callbacks.MyProjectsAdapter
import app.ui.callbacks.DeleteProjectAction
import app.ui.callbacks.MyProjectsObserver
import app.ui.callbacks.DeleteSelectedProjectsAction
import app.ui.callbacks.ProjectsViewModel
import app.ui.callbacks.OpenProjectRunnable
import app.ui.callbacks.ProjectRenameCallback
import app.ui.callbacks.ProjectSelectAction
import app.ui.callbacks.ProjectsListObserver
import app.ui.callbacks.ProjectsOptionsPopup
import app.ui.callbacks.ProjectsSelectionCountCallback
import app.ui.callbacks.ProjectsScrollListener
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R
import databinding.FragmentMyProjectsBinding
import com.pellania.blackandwhiteimage.db.AppDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MyProjectsFragment : BaseGalleryFragment(), PopupMenu.OnMenuItemClickListener {

    /**
     * Created in onAttach and scoped to this fragment, so it is ready before any view code runs
     * and survives view recreation.
     */
    lateinit var viewModel: ProjectsViewModel
    lateinit var adapter: MyProjectsAdapter
    /**
     * searchQuery holds the latest typed text and appliedFilter the last text refreshProjects
     * acted on; they differ only while a query is pending.
     */
    var searchQuery = ""
    var appliedFilter = ""

    @JvmField
    var binding: FragmentMyProjectsBinding? = null
    /**
     * Null until onCreateOptionsMenu runs; updateMenuState and findMenuItem both tolerate null.
     */
    @JvmField
    var menu: Menu? = null
    @JvmField
    var isScrolling = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(this)[ProjectsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true) // Listens to the menu items
        val fragmentBinding = FragmentMyProjectsBinding.inflate(inflater, container, false)
        binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not held; code using binding!! must run only while a
        // view exists.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.action_bar_my_images, menu)
        val searchMenuItem = menu.findItem(R.id.action_search)
        mainActivity.setupSearchMenu(searchMenuItem)

        // Starts with zero selected, which hides every item and shows only those the current mode
        // allows.
        updateMenuState(0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_enable_multi_select -> {
                adapter.selectedCount = 0
                adapter.selectionMode = true
                // Every row is rebound so all of them draw in the new mode.
                adapter.notifyDataSetChanged()
                updateMenuState(0)
            }
            R.id.action_deselect_all -> {
                adapter.clearSelection()
                updateMenuState(0)
            }
            R.id.action_select_all -> {
                // Marks every project, so the count equals the list size; with 5 projects,
                // updateMenuState(5) shows trash and deselect all.
                for (project in adapter.currentList) project.selected = true
                adapter.selectedCount = adapter.currentList.size
                adapter.notifySelectionChanged(adapter.currentList.size)
                updateMenuState(adapter.currentList.size)
            }
            R.id.action_trash -> {
                // Deletion runs only from the dialog's positive button.
                ViewUtils.showConfirmDialog(mainActivity,
                    message = R.string.delete_selected_projects,
                    onPositiveButton = DeleteSelectedProjectsAction(this))
            }
        }
        // Returns true for every id, including ones not handled here.
        return true
    }

    override fun onBackPressed() {
        // Back or home first leaves selection mode, and only navigates up when not selecting.
        // While the app is working (a list load, copy, rename or delete), Back waits for it.
        if (mainActivity.isWorking()) return
        // Leaving selection resets the count, the mode and each item's flag, then restores the
        // normal menu.
        if (adapter.selectionMode) {
            adapter.selectedCount = 0
            adapter.selectionMode = false
            adapter.clearSelection()
            updateMenuState(0)
        } else mainActivity.navigateUp()
    }

    override fun onQueryChanged(newText: String) {
        searchQuery = newText
        // refreshProjects decides whether the new text causes a reload, and when.
        refreshProjects(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvProjects = binding!!.rvProjects
        rvProjects.addOnScrollListener(ProjectsScrollListener(this))
        adapter = MyProjectsAdapter(this, rvProjects)
        adapter.onItemClickListener = ProjectSelectAction(this)
        adapter.onSelectionChangeListener = ProjectsSelectionCountCallback(this)
        adapter.onShowMoreListener = ProjectsOptionsPopup(this)
        rvProjects.adapter = adapter
        val layoutManager = LinearLayoutManager(mainActivity)
        rvProjects.layoutManager = layoutManager

        updateMenuState(0)
        MainActivity.showPleaseWait(mainActivity)
        // The LiveData is created and loaded only on the view model's first use; a recreated view
        // reuses the list already loaded.
        if (viewModel.projectsLive == null) {
            viewModel.projectsLive = MutableLiveData()
            viewModel.loadProjectsInfo()
        }
        // Bound to the view lifecycle, so the observer stops when the view is destroyed.
        viewModel.projectsLive!!.observe(viewLifecycleOwner, MyProjectsObserver(ProjectsListObserver(this)))
        // A query left in the view model from earlier is cleared and the list reloaded unfiltered,
        // matching the empty searchQuery here.
        if (viewModel.searchQuery.isNotEmpty()) {
            if ("" != viewModel.searchQuery) {
                viewModel.searchQuery = ""
                viewModel.loadProjectsInfo()
            }
        }
    }

    fun updateMenuState(numSelected: Int) {
        // Every item is hidden first; the branches below re-show only what fits the state.
        if (menu != null) for (menuItem in menu!!) {
            menuItem.isVisible = false
        }
        if (adapter.selectionMode) {
            val title = getString(R.string.selected_wildcard, numSelected)
            mainActivity.title = title
            // An empty list cannot stay in selection mode; the mode is turned off before the
            // recursive call, so that call takes the else branch and ends.
            if (adapter.currentList.isEmpty()) {
                adapter.selectedCount = 0
                adapter.selectionMode = false
                adapter.clearSelection()
                updateMenuState(0)
            }
            else if (numSelected > 0 && numSelected == adapter.currentList.size) {
                findMenuItem(R.id.action_trash)?.isVisible = true
                findMenuItem(R.id.action_deselect_all)?.isVisible = true
            }
            else if (numSelected > 0) {
                findMenuItem(R.id.action_trash)?.isVisible = true
                findMenuItem(R.id.action_select_all)?.isVisible = true
            }
            else findMenuItem(R.id.action_select_all)?.isVisible = true
        } else {
            // Outside selection, multi-select and search appear only when projects exist.
            val hasProjects = adapter.currentList.isNotEmpty()
            findMenuItem(R.id.action_enable_multi_select)?.isVisible = hasProjects
            findMenuItem(R.id.action_search)?.isVisible = hasProjects
            mainActivity.setTitle(R.string.my_projects)
        }
    }

    /**
     * Null when the menu is not created yet or has no item with this id.
     */
    fun findMenuItem(id: Int) = menu?.findItem(id)

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_rename_video -> {
                // viewModel.selectedPosition is used as a position in adapter.list and must be in range.
                // A null project name throws here.
                val project = adapter.currentList[viewModel.selectedPosition]
                // The dialog starts from the current name, and ProjectRenameCallback gets the
                // project together with this fragment.
                val dialog = ProjectNameDialog()
                dialog.initialName = project.name!!
                dialog.onName = ProjectRenameCallback(project, this)
                ViewUtils.showDialogFragment(mainActivity, dialog, "ProjectName")
            }
            R.id.action_delete_video -> {
                // Reads the same selectedPosition as rename, so the same range rule applies.
                val name = adapter.currentList[viewModel.selectedPosition].name
                val message = getString(R.string.delete_wildcard, name)
                ViewUtils.showConfirmMessage(mainActivity, message, DeleteProjectAction(this))
            }
        }
        return true
    }

    fun openProject(position: Int) {
        // The project is read now, so the coroutine works on this item even if the list changes
        // meanwhile.
        val project = adapter.currentList[position]
        val projectId = project.id
        // The coroutine belongs to the fragment's lifecycle and is cancelled with it.
        lifecycleScope.launch {
            MainActivity.showPleaseWait(mainActivity)
            // Database and file work run on the IO dispatcher; the result is true only when
            // copyTree completes without throwing.
            val copied = withContext(Dispatchers.IO) {
                val activity = mainActivity
                // Opens the database if it is not open yet
                val current = AppDb.instance
                // The shared database is rebuilt when it is missing or has been closed. Under the
                // lock it is rebuilt only if no other caller has replaced it meanwhile.
                if (current == null || !current.isOpen) {
                    synchronized(AppDb::class.java) {
                        if (AppDb.instance === current) AppDb.instance = Room.databaseBuilder(activity, AppDb::class.java, "appDb").build()
                    }
                }
                // Only copyTree sits inside the try, so a failing lookup or a null path propagates
                // out instead of yielding false.
                val record = AppDb.instance!!.projectDao().findById(projectId)
                val dir = ProjectFiles.getProjectsDir(mainActivity)
                val folder = File(dir, record.path!!)
                val storageFolder = ProjectFiles.getWorkDir(mainActivity)
                // The work folder is emptied first so files from a previously opened project do
                // not mix with this copy.
                ProjectFiles.clearDir(storageFolder)
                val fileCopier = FileCopier()
                try {
                    fileCopier.copyTree(folder, storageFolder) {
                        // Each callback from copyTree is posted to the UI thread as an
                        // OpenProjectRunnable carrying its argument.
                        this@MyProjectsFragment.mainActivity.runOnUiThread(OpenProjectRunnable(this@MyProjectsFragment, it))
                    }
                    true
                } catch (e: Exception) {
                    false
                }
            }
            // A failed copy opens nothing; the list stays with a message.
            if (!copied) {
                mainActivity.hidePleaseWait()
                return@launch MainActivity.showOperationFailedToast(mainActivity)
            }
            // The project and the reload flag are set on the activity before navigateUp.
            mainActivity.viewModelState.project = project
            mainActivity.reloadRequested = true
            mainActivity.hidePleaseWait()
            mainActivity.navigateUp()
        }
    }

    companion object {
        @JvmStatic
        fun refreshProjects(fragment: MyProjectsFragment) {
            // While isScrolling is set, this reposts itself to the RecyclerView's queue each
            // frame, so the query is applied only once isScrolling is cleared.
            if (fragment.isScrolling) {
                // Halts the current fling so that isScrolling can be cleared.
                fragment.binding!!.rvProjects.stopScroll()
                fragment.binding!!.rvProjects.post { refreshProjects(fragment) }
            } else if (fragment.searchQuery != fragment.appliedFilter) {// search
                fragment.appliedFilter = fragment.searchQuery
                // Example: appliedFilter and the view model both hold "ab" and the user types "a";
                // both comparisons differ, the wait is shown, the view model query becomes "a" and
                // loadProjectsInfo runs.
                if (fragment.searchQuery != fragment.viewModel.searchQuery) {
                    MainActivity.showPleaseWait(fragment.mainActivity)
                    fragment.viewModel.run {
                        if (fragment.searchQuery != searchQuery) {
                            searchQuery = fragment.searchQuery
                            loadProjectsInfo()
                        }
                    }
                }
            }
        }
    }
}
