/*
 * Collects export settings for an image (file name, format, width and height) in a dialog
 * fragment. Its views are bound by hand in onCreateView, filled in onViewCreated and then driven
 * by text watchers and click listeners that share this object's public fields. Callers set
 * onChange, the starting size, originalWidth/originalHeight, fileName and format before the view
 * is created. If onChange is null the dialog closes itself once started. updatingFields is true
 * from construction until onActivityCreated, and OriginalSizeClickListener also holds it true
 * around its own field writes.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import com.pellania.blackandwhiteimage.R;


import java.util.Random;

import databinding.ExportBinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;







/**
 * Fields are public so the separate listener classes can read and write dialog state directly.
 */
public final class ExportDialog extends DialogFragment {

    /**
     * Set only in onCreateView and cleared in onDestroyView. Listeners dereference it without
     * checks, so they must only run while the view exists.
     */
    public ExportBinding binding;

    /**
     * Takes two strings and two ints. When it is null at view creation, the dialog dismisses
     * itself instead of filling its fields.
     */
    public Function4<? super String, ? super String, ? super Integer, ? super Integer, Unit> onChange;

    /**
     * Size written into the fields when the view is created. Each defaults to 1000.
     */
    public int width = 1000;
    public int height = 1000;
    /**
     * Source image size written into the fields when the original-size box is checked. It is also
     * the base for aspectRatio.
     */
    public int originalWidth = 1000;
    public int originalHeight = 1000;
    /**
     * Hold the typed width and height while the original-size box is checked, so unchecking can
     * restore them.
     */
    public String widthText = "";
    public String heightText = "";
    /**
     * Recomputed in onViewCreated as originalWidth / originalHeight. With the 1000 defaults it
     * stays 1.0.
     */
    public float aspectRatio = 1.0F;
    public boolean keepRatio = true;
    /**
     * Starts true so that text set during setup happens while the flag is set. It is cleared in
     * onActivityCreated.
     */
    public boolean updatingFields = true;
    /**
     * Null means a default name is generated when the view is created.
     */
    public String fileName;
    /**
     * Only "jpg" selects spinner position 0; any other value selects position 1.
     */
    public String format = "png";

    /**
     * Inflates the layout for this fragment.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.diag_export, container, false);
        // id tracks the view currently being looked up, so the exception after the chain names the
        // first one that is missing.
        int id = R.id.cancel;
        ImageButton cancelButton = ViewBindings.findChildViewById(view, R.id.cancel);
        if(cancelButton != null) {
            id = R.id.format_spinner;
            Spinner formatSpinner = ViewBindings.findChildViewById(view, R.id.format_spinner);
            if(formatSpinner != null) {
                id = R.id.height;
                EditText heightField = ViewBindings.findChildViewById(view, R.id.height);
                if(heightField != null) {
                    id = R.id.keep_ratio;
                    ImageButton keepRatioButton = ViewBindings.findChildViewById(view, R.id.keep_ratio);
                    if(keepRatioButton != null) {
                        // The root is cast unconditionally and passed to the binding twice: once
                        // as the root and once as the layout field.
                        ConstraintLayout root = (ConstraintLayout) view;
                        ImageButton okButton = ViewBindings.findChildViewById(view, R.id.ok);
                        if(okButton != null) {
                            CheckBox originalSizeBox = ViewBindings.findChildViewById(view, R.id.original_size);
                            if(originalSizeBox != null) {
                                ImageButton helpButton = ViewBindings.findChildViewById(view, R.id.original_size_help);
                                if(helpButton != null) {
                                    EditText titleField = ViewBindings.findChildViewById(view, R.id.title);
                                    if(titleField != null) {
                                        EditText widthField = ViewBindings.findChildViewById(view, R.id.width);
                                        if(widthField != null) {
                                            binding = new ExportBinding(root, cancelButton, formatSpinner, heightField,
                                                    keepRatioButton, root, okButton, originalSizeBox, helpButton,
                                                    titleField, widthField);
                                            return root;
                                        }
                                        id = R.id.width;
                                    } else {
                                        id = R.id.title;
                                    }
                                } else {
                                    id = R.id.original_size_help;
                                }
                            } else {
                                id = R.id.original_size;
                            }
                        } else {
                            id = R.id.ok;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a layout without R.id.title
        // leaves id at R.id.title, and the message names that resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Releases the binding
     */
    @Override
    public final void onDestroyView() {
        // Dropping the binding lets the view hierarchy be collected while the fragment instance
        // lives on. Listeners must not fire after this point.
        super.onDestroyView();
        binding = null;
    }

    /**
     * Fills the fields and attaches the listeners; without a callback the dialog is dismissed
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // With no callback, the fields are never filled or wired. The dialog is closed once the
        // lifecycle reaches STARTED, and the return skips all setup below.
        if(onChange == null) {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
            // Dismisses the dialog from the lifecycle scope
            final class DismissTask extends SuspendLambda implements Function2<Object, Object, Object> {
                /**
                 * Arity 2 matches the Function2 shape, which is invoked with a receiver and a
                 * continuation.
                 */
                public DismissTask(Continuation<? super DismissTask> completion) {
                    super(2, (Continuation) completion);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    // Rethrows if the coroutine was resumed with a failure, before doing any work.
                    ResultKt.throwOnFailure(result);
                    // Plain dismiss(), so the dismissal is not state-loss tolerant.
                    ExportDialog.this.dismiss();
                    return Unit.INSTANCE;
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    // Each start gets a fresh task, and the value argument is ignored.
                    return (Continuation<Unit>) (Continuation) new DismissTask((Continuation) completion);
                }

                @Override
                public final Object invoke(Object receiver, Object completion) {
                    // Runs the body directly with Unit as the resume value, so dismiss() happens
                    // synchronously inside invoke.
                    DismissTask task = (DismissTask) (Object) create(receiver, (Continuation) completion);
                    task.invokeSuspend(Unit.INSTANCE);
                    return Unit.INSTANCE;
                }
            }
            // launchWhenStarted holds the dismissal until the fragment is at least STARTED, rather
            // than calling dismiss() during view creation.
            scope.launchWhenStarted(new DismissTask(null));
            return;
        }

        // Float division: for example, 1920 x 1080 gives about 1.778. An originalHeight of 0
        // yields infinity or NaN rather than throwing.
        aspectRatio = (((float)originalWidth) / (float)originalHeight);
        binding.formatSpinner.setSelection("jpg".equals(format) ? 0 : 1);
        if(fileName == null) {
            // The default name is the localized image string, an underscore and a number from 0 to
            // 999999, e.g. image_4821. It is stored, so later reads see the same name.
            fileName = requireContext().getResources().getString(R.string.image)
                               + "_" + new Random().nextInt(1000000);
        }
        binding.titleField.setText(fileName);
        // The fields are filled before the watchers below are attached, so these writes are not
        // seen by them.
        binding.widthField.setText(String.valueOf(width));
        binding.heightField.setText(String.valueOf(height));
        // Both watchers receive the dialog itself, giving them access to its shared fields and
        // binding.
        binding.widthField.addTextChangedListener(new DivideTextWatcher(this));
        binding.heightField.addTextChangedListener(new MultiplyTextWatcher(this));
        // Recolors the shown item's text on each selection.
        binding.formatSpinner.setOnItemSelectedListener(new FormatSpinnerListener());

        // A single instance is shared by the four buttons and receives the clicked view in
        // onClick.
        ResizeClickListener resizeClickListener = new ResizeClickListener(this);
        binding.cancelButton.setOnClickListener(resizeClickListener);
        binding.okButton.setOnClickListener(resizeClickListener);
        binding.keepRatioButton.setOnClickListener(resizeClickListener);
        binding.originalSizeHelpButton.setOnClickListener(resizeClickListener);
        // The checkbox gets its own listener, which swaps the fields between the typed and
        // original sizes.
        binding.originalSizeBox.setOnClickListener(new OriginalSizeClickListener(this));

        Window window = null;
        Dialog dialog = getDialog();
        if(dialog != null) {
            window = dialog.getWindow();
        }
        // Replaces the window background with the dialog's selector drawable.
        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the setup writes above still see updatingFields as true.
        // From here on it stays false unless a listener sets it.
        updatingFields = false;
    }

    /**
     * Returns null when the field holds an integer from 1 to max, otherwise a localized error.
     * Checks run in this order: empty, not parseable, not positive, above max. With max 5000: ""
     * gives empty_field; "abc" or "99999999999" (beyond int range) gives invalid_number; "0" gives
     * must_be_greater_than_zero; "6000" gives the wildcard message filled with 5000; "1200" gives
     * null.
     */
    public final String validateField(final EditText editText, final int max) {
        final String text = editText.getText().toString();
        if(text.length() == 0) {
            return getString(R.string.empty_field);
        }
        // The labeled block lets the in-range case skip the invalid_number return and fall through
        // to null.
        validation: {
            try {
                final int value = Integer.parseInt(text);
                if(value <= 0) {
                    return getString(R.string.must_be_greater_than_zero);
                }
                if(value <= max) {
                    break validation;
                }
                return getResources().getString(R.string.cannot_be_gt_wildcard, max);
            } catch(Exception e) {}
            return getString(R.string.invalid_number);
        }
        return null;
    }


}
