/*
 * Applies a new title to a project. It sets the in-memory ProjectItem's name at once, shows the
 * please-wait indicator, and launches RenameProjectCoroutine in the projects fragment's lifecycle
 * scope with the fragment, the project and the title.
 */
package app.ui.callbacks;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import com.pellania.blackandwhiteimage.db.ProjectItem;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ProjectRenameCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final ProjectItem project;
    public final MyProjectsFragment projectsFragment;

    public ProjectRenameCallback(ProjectItem project, MyProjectsFragment fragment) {
        super(1);
        this.project = project;
        this.projectsFragment = fragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        String title = (String) obj;
        // A null title throws here, before the project or the UI is changed.
        Intrinsics.checkNotNullParameter(title, "title");
        // The name is set before the coroutine starts, so this in-memory item holds the new title
        // even if the coroutine is later cancelled or fails.
        project.name = title;
        MainActivity.showPleaseWait(projectsFragment.getMainActivity());
        // launch returns at once, and the job is cancelled if the fragment's lifecycle is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(projectsFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> RenameProjectCoroutineKt.RenameProjectCoroutine(this.projectsFragment, this.project, title, continuation));
        return Unit.INSTANCE;
    }
}
