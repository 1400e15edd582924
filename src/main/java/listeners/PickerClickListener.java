package listeners;

import android.view.View;

import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;

/** A source button of the picker starts that source. id is the creating site's number. */
public final class PickerClickListener implements View.OnClickListener {
    public final int id;
    public final ImagePickerFragment fragment;

    public PickerClickListener(int id, ImagePickerFragment fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.launchImageSource(view.getId());
    }
}
