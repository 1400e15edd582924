/*
 * One listener can serve several buttons, since it forwards only the clicked view's id to the
 * fragment's launchImageSource.
 */
package listeners;

import android.view.View;

import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;

/** A source button of the picker starts that source. */
public final class PickerClickListener implements View.OnClickListener {
    public final ImagePickerFragment fragment;

    public PickerClickListener(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.launchImageSource(view.getId());
    }
}
