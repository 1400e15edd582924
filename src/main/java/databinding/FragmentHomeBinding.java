/*
 * Binds the editor layout. inflate creates the view tree and hands it to bind, which looks up each
 * required child by id through require and passes them to the constructor in parameter order. A
 * missing child stops binding with a NullPointerException, and a child of the wrong class fails
 * with a ClassCastException, so the layout and these fields must change together. Once built,
 * every field is final.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.vac.RenderView;
import com.pellania.blackandwhiteimage.views.PreviewBall;
import com.pellania.blackandwhiteimage.views.Ruler;

/**
 * Views of the editor layout fragment_home (MainFragment). mainLayout is the root, and it is also
 * the parent of butPickAPhoto, whose layout params MainFragment treats as ConstraintLayout's.
 */
public final class FragmentHomeBinding {
    public final ConstraintLayout mainLayout;
    public final TextView blurRadius;
    public final LinearLayout bottomButtons;
    public final Button butBinarize;
    public final Button butExport;
    public final Button butGray;
    public final Button butMove;
    public final Button butPickAPhoto;
    public final Button butRubber;
    public final TextView pixelRadius;
    public final PreviewBall previewBall;
    public final RenderView renderView;
    public final Ruler ruler;
    public final SeekBar strokeBlurSlider;
    public final Button strokeWidthCancel;
    public final CheckBox strokeWidthCheckbox;
    public final LinearLayout strokeWidthContainer;
    public final Button strokeWidthOk;
    public final SeekBar strokeWidthSlider;

    /**
     * Eight Button parameters, two SeekBar, two TextView and two LinearLayout share types, so a
     * misordered argument compiles and binds the wrong view.
     */
    public FragmentHomeBinding(ConstraintLayout mainLayout, TextView blurRadius, LinearLayout bottomButtons,
            Button butBinarize, Button butExport, Button butGray, Button butMove, Button butPickAPhoto,
            Button butRubber, TextView pixelRadius, PreviewBall previewBall, RenderView renderView, Ruler ruler,
            SeekBar strokeBlurSlider, Button strokeWidthCancel, CheckBox strokeWidthCheckbox,
            LinearLayout strokeWidthContainer, Button strokeWidthOk, SeekBar strokeWidthSlider) {
        this.mainLayout = mainLayout;
        this.blurRadius = blurRadius;
        this.bottomButtons = bottomButtons;
        this.butBinarize = butBinarize;
        this.butExport = butExport;
        this.butGray = butGray;
        this.butMove = butMove;
        this.butPickAPhoto = butPickAPhoto;
        this.butRubber = butRubber;
        this.pixelRadius = pixelRadius;
        this.previewBall = previewBall;
        this.renderView = renderView;
        this.ruler = ruler;
        this.strokeBlurSlider = strokeBlurSlider;
        this.strokeWidthCancel = strokeWidthCancel;
        this.strokeWidthCheckbox = strokeWidthCheckbox;
        this.strokeWidthContainer = strokeWidthContainer;
        this.strokeWidthOk = strokeWidthOk;
        this.strokeWidthSlider = strokeWidthSlider;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the inflater build root layout params of the
        // parent's type; attaching is then done once, explicitly, below.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            // With attachToParent true the parent must be non-null, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an inflated fragment_home. Throws NullPointerException naming the first view the
     * layout lacks.
     */
    public static FragmentHomeBinding bind(View rootView) {
        // The root itself must be a ConstraintLayout or this cast throws; the require calls run in
        // argument order, so a layout lacking both render_view and ruler reports render_view.
        return new FragmentHomeBinding((ConstraintLayout) rootView,
                require(rootView, R.id.blur_radius),
                require(rootView, R.id.bottom_buttons),
                require(rootView, R.id.but_binarize),
                require(rootView, R.id.but_export),
                require(rootView, R.id.but_gray),
                require(rootView, R.id.but_move),
                require(rootView, R.id.but_pick_a_photo),
                require(rootView, R.id.but_rubber),
                require(rootView, R.id.pixel_radius),
                require(rootView, R.id.preview_ball),
                require(rootView, R.id.render_view),
                require(rootView, R.id.ruler),
                require(rootView, R.id.stroke_blur_slider),
                require(rootView, R.id.stroke_width_cancel),
                require(rootView, R.id.stroke_width_checkbox),
                require(rootView, R.id.stroke_width_container),
                require(rootView, R.id.stroke_width_ok),
                require(rootView, R.id.stroke_width_slider));
    }

    /**
     * T is inferred from the constructor parameter each call feeds, so the unchecked cast happens
     * at the call site, and a matching id on a view of another class fails there.
     */
    private static <T extends View> T require(View rootView, int id) {
        // findChildViewById searches the descendants of rootView but not rootView itself.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            // The id is named as package:type/entry, e.g.
            // com.pellania.blackandwhiteimage:id/ruler.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }
}
