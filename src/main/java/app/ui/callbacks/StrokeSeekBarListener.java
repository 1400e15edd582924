/*
 * Maps the positions of the two sliders onto the editor's static stroke settings and refreshes the
 * preview ball after each change, whether the user or the code moved the slider.
 */
package app.ui.callbacks;

import android.widget.SeekBar;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import app.gallery.tasks.EditorViewModel;

public final class StrokeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment mainFragment;

    public StrokeSeekBarListener(MainFragment fragment) {
        this.mainFragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.stroke_width_slider) {
            // Width is progress squared, which gives finer control at the low end: 50 maps to 0.25
            // and 100 maps to 1.0.
            EditorViewModel.strokeWidthFactor = (float) Math.pow(progress / 100.0f, 2.0f);
        } else {
            // Any other slider sets blur linearly, so 50 maps to 0.5.
            EditorViewModel.strokeBlurFactor = progress / 100.0f;
        }
        mainFragment.updatePreviewBall();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
