/*
 * Holds the project-list state for the projects screen: a LiveData of ProjectItem lists, the
 * search text and a selected position. loadProjectsInfo starts LoadProjectsTask on the IO
 * dispatcher in the view model's scope. The task opens the shared Room database if needed, queries
 * either all projects or those matching the search text, and posts the result to projectsLive.
 */
package app.ui.callbacks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pellania.blackandwhiteimage.db.AppDb;

import java.util.List;

import com.pellania.blackandwhiteimage.db.ProjectItem;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ProjectsViewModel extends AndroidViewModel {
    /**
     * Not assigned in this class, yet the load task requires it to be non-null when it posts, so
     * it must be set before a load finishes.
     */
    public MutableLiveData<List<ProjectItem>> projectsLive;
    public String searchQuery;
    public int selectedPosition;

    public ProjectsViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        // Starts empty, which makes the load use the unfiltered query.
        this.searchQuery = "";
    }

    public final void loadProjectsInfo() {
        // viewModelScope cancels the task when the view model is cleared, and the IO dispatcher
        // keeps the database query off the main thread.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadProjectsTask(null));
    }

    @DebugMetadata(c = "com.pellania.blackandwhiteimage.ui.fragments.MyProjectsViewModel$loadProjectsInfo$1", f = "MyProjectsViewModel.kt", l = {}, m = "invokeSuspend")
    final class LoadProjectsTask extends SuspendLambda implements Function2<Object, Object, Object> {

        LoadProjectsTask(Continuation<?> continuation) {
            // a suspend lambda of (CoroutineScope, Continuation)
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new LoadProjectsTask(continuation);
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            // Each invoke builds a fresh task through create and runs it at once with Unit as the
            // result.
            return ((LoadProjectsTask) (Object) create((CoroutineScope) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Rethrows when the coroutine is resumed with a failure result.
            ResultKt.throwOnFailure(obj);
            Application application = ProjectsViewModel.this.getApplication();
            RoomDatabase current = AppDb.instance;
            // The database is rebuilt when it is missing or closed. The comparison inside the lock
            // rebuilds only if no other thread has already replaced the instance, so two loads at
            // once build a single database.
            if (current == null || !current.isOpen()) {
                synchronized (AppDb.class) {
                    if (AppDb.instance == current) AppDb.instance = Room.databaseBuilder(application, AppDb.class, "appDb").build();
                }
            }
            AppDb db = AppDb.instance;
            Intrinsics.checkNotNull(db);
            // A query of cat becomes %cat%, with the percent sign as the SQL LIKE wildcard on both
            // sides, while an empty query loads every project.
            List<ProjectItem> projects = ProjectsViewModel.this.searchQuery.length() == 0
                    ? db.projectDao().getAllProjects()
                    : db.projectDao().searchProjects("%" + ProjectsViewModel.this.searchQuery + "%");
            MutableLiveData<List<ProjectItem>> live = ProjectsViewModel.this.projectsLive;
            Intrinsics.checkNotNull(live);
            // postValue is used because this runs on an IO thread, and observers receive the list
            // on the main thread.
            live.postValue(projects);
            return Unit.INSTANCE;
        }
    }
}
