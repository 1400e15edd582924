package app.commands;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import app.syvibex.BlurCanvas;
import app.syvibex.StrokePath;

/**
 * A committed brush stroke. Undo rebuilds the masks from the strokes still in the undo
 * history; redo draws this stroke into them again.
 */
public final class StrokeCommand extends HistoryCommand {
    public final StrokePath path;

    public StrokeCommand(MainActivity mainActivity, StrokePath path) {
        super(mainActivity);
        this.path = path;
    }

    @Override
    public final void redo() {
        BlurCanvas renderer = activity.getViewModelState().renderer;
        if (renderer == null) return;
        renderer.drawPath(path, renderer.overMaskCanvas);
        renderer.JatDrawAcuMaskInDynMask();
        recompose(renderer);
    }

    @Override
    public final void undo() {
        BlurCanvas renderer = activity.getViewModelState().renderer;
        MainFragment fragment = getFragment();
        if (renderer == null || fragment == null) return;
        // The masks start over as the editing mode began them: transparent in mask mode, opaque
        // otherwise.
        if (fragment.isEditingMask()) renderer.JatTransparentAcuMask();
        else renderer.JatClearAcuMask();
        for (HistoryCommand command : activity.getViewModelState().undoStack) {
            if (command instanceof StrokeCommand) renderer.drawPath(((StrokeCommand) command).path, renderer.overMaskCanvas);
        }
        renderer.JatDrawAcuMaskInDynMask();
        recompose(renderer);
    }

    private void recompose(BlurCanvas renderer) {
        MainFragment fragment = getFragment();
        renderer.composeMask(fragment != null && fragment.isEditingMask());
        activity.refreshView();
    }
}
