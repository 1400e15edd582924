package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.pellania.blackandwhiteimage.R;

import app.gallery.tasks.ViewUtils;
import kotlin.jvm.functions.Function1;

/**
 * Two choices, each given in options as {id, label string, icon drawable}; the one whose id is
 * selectedId starts checked. Picking one (the checked one too) hands its id to callback and closes
 * the dialog. A dialog the system recreates has lost its options and callback, so it closes.
 */
public final class ChoiceDialog extends AppCompatDialogFragment {
    public final int[] options = new int[6];
    public int selectedId;
    public Function1 callback;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (callback == null) {
            dismiss();
            return new View(requireContext());
        }
        RadioGroup group = new RadioGroup(requireContext());
        int padding = ViewUtils.dpToPx(requireContext(), 16);
        group.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < options.length; i += 3) {
            RadioButton button = new RadioButton(requireContext());
            button.setId(options[i]);
            button.setText(options[i + 1]);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, options[i + 2], 0);
            button.setCompoundDrawablePadding(padding);
            button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            button.setOnClickListener(v -> {
                dismiss();
                callback.invoke(v.getId());
            });
            group.addView(button);
        }
        group.check(selectedId);
        return group;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }
}
