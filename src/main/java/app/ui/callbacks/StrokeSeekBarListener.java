package app.ui.callbacks;

import android.widget.SeekBar;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import app.gallery.tasks.EditorViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class StrokeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment mainFragment;

    public StrokeSeekBarListener(MainFragment fragment) {
        this.mainFragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar p0, int p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        // The width slider maps progress quadratically, giving finer control at small widths: 50
        // gives 0.25 and 100 gives 1.0. The other slider is linear, so 50 gives 0.5.
        if (p0.getId() == R.id.stroke_width_slider) {
            EditorViewModel.maxScale = (float) Math.pow((double) (((float) p1) / 100.0f), (double) 2.0f);
        } else {
            EditorViewModel.minScale = ((float) p1) / 100.0f;
        }
        // Redraws on every change, including changes made from code, since the fromUser flag is
        // ignored.
        MainFragment mainFragment = this.mainFragment;
        int defaultIndex = MainFragment.DEFAULT_INDEX;
        mainFragment.updatePreviewBall();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
