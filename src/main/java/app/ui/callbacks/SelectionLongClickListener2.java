package app.ui.callbacks;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionLongClickListener2 implements View.OnLongClickListener {
    public final MyProjectsAdapter selectionController;

    public SelectionLongClickListener2(MyProjectsAdapter selectionController) {
        this.selectionController = selectionController;
    }

    /**
     * Views with no position are ignored. The first long press enters selection mode with the
     * count reset, then toggles the pressed item. Later presses only toggle. Returning true
     * consumes the event.
     */
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MyProjectsAdapter selectionController = this.selectionController;
        Intrinsics.checkNotNullParameter(selectionController, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "v");
        Number intValue = selectionController.getPositionOf(view);
        if (intValue != null) {
            intValue.intValue();
            if (!selectionController.selectionMode) {
                selectionController.selectedCount = 0;
                selectionController.selectionMode = true;
                selectionController.notifySelectionChanged(selectionController.getCurrentList().size());
                selectionController.toggleSelection(view);
            } else {
                selectionController.toggleSelection(view);
            }
        }
        return true;
    }
}
