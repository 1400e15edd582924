/*
 * Forwards a selection count, received as a boxed number, to the projects fragment's
 * updateMenuState so its menu matches the selection.
 */
package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProjectsSelectionCountCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MyProjectsFragment projectsFragment;

    public ProjectsSelectionCountCallback(MyProjectsFragment fragment) {
        super(1);
        this.projectsFragment = fragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        // A non-number argument throws ClassCastException. intValue truncates, so a Double 2.7
        // would become 2.
        int selectedCount = ((Number) obj).intValue();
        projectsFragment.updateMenuState(selectedCount);
        return Unit.INSTANCE;
    }
}
