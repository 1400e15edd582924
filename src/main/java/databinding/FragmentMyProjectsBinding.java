/*
 * Binds the projects list layout the same way: inflate builds the tree, and bind looks up the
 * no_items_message text and the RecyclerView by id, failing fast with a NullPointerException when
 * either is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.pellania.blackandwhiteimage.R;

/**
 * Views of fragment_my_projects (MyProjectsFragment).
 */
public final class FragmentMyProjectsBinding {
    public final ConstraintLayout root;
    public final TextView noItemsMessage;
    public final RecyclerView rvProjects;

    public FragmentMyProjectsBinding(ConstraintLayout root, TextView noItemsMessage, RecyclerView rvProjects) {
        this.root = root;
        this.noItemsMessage = noItemsMessage;
        this.rvProjects = rvProjects;
    }

    public static FragmentMyProjectsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params here; the optional attach happens once below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_my_projects, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an inflated fragment_my_projects. Throws NullPointerException naming the first view
     * the layout lacks.
     */
    public static FragmentMyProjectsBinding bind(View rootView) {
        // The root must be a ConstraintLayout; no_items_message is checked before rv_projects, so
        // it is the one named when both are missing.
        return new FragmentMyProjectsBinding((ConstraintLayout) rootView,
                require(rootView, R.id.no_items_message),
                require(rootView, R.id.rv_projects));
    }

    private static <T extends View> T require(View rootView, int id) {
        // Searches under rootView only, not rootView itself; a found view of the wrong class fails
        // as a ClassCastException at the call site instead.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }
}
