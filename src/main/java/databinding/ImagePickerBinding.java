/*
 * Six final view references for the picker screen, set once by the constructor.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of fragment_image_picker, bound by ImagePickerFragment.onCreateView.
 */
public final class ImagePickerBinding {
    public final ConstraintLayout root;
    public final Button butFromCamera;
    public final Button butFromGallery;
    public final Button butFromGooglePhotos;
    public final Button butFromOthers;
    public final LinearLayout buttonsContainer;

    /**
     * The four source buttons are all Button, so arguments must follow this exact order; a swap
     * compiles but puts a button in another button's field.
     */
    public ImagePickerBinding(ConstraintLayout root, Button butFromCamera, Button butFromGallery,
            Button butFromGooglePhotos, Button butFromOthers, LinearLayout buttonsContainer) {
        this.root = root;
        this.butFromCamera = butFromCamera;
        this.butFromGallery = butFromGallery;
        this.butFromGooglePhotos = butFromGooglePhotos;
        this.butFromOthers = butFromOthers;
        this.buttonsContainer = buttonsContainer;
    }
}
