/*
 * Closes the stroke-width panel from either of its buttons. Cancel restores width and blur from
 * the fragment's saved copies. Any other button keeps the current values and stores them as float
 * settings under stk_w and stk_blu. Both paths end by switching stroke-width mode off.
 */
package app.ui.callbacks;

import android.view.View;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ViewUtils;
import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

public final class StrokeSettingsClickListener implements View.OnClickListener {
    public final MainFragment mainFragment;

    public StrokeSettingsClickListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.stroke_width_cancel) {
            EditorViewModel.strokeWidthFactor = mainFragment.savedStrokeWidth;
            EditorViewModel.strokeBlurFactor = mainFragment.savedStrokeBlur;
        } else {
            ViewUtils.saveFloatSetting(mainFragment.getMainActivity(), "stk_w", EditorViewModel.strokeWidthFactor);
            ViewUtils.saveFloatSetting(mainFragment.getMainActivity(), "stk_blu", EditorViewModel.strokeBlurFactor);
        }
        // This runs after both branches, so the panel closes whether the values were saved or
        // restored.
        mainFragment.setStrokeWidthMode(false);
    }
}
