/*
 * Handles taps on the editor toolbar for the main fragment. Each tap first closes any open tool
 * panel: an enabled ruler has its value applied and the menu refreshed, and an enabled
 * stroke-width panel is switched off. The view id then chooses the action. Binarize and gray start
 * background processing with a radius taken from the activity. Export opens a dialog, and
 * pick-a-photo goes to the image picker. Move and rubber change the tool or brush mode according
 * to the view model's state and then refresh the UI. Any other id only closes panels.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import app.gallery.tasks.EditorViewModel;
import databinding.FragmentHomeBinding;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MainToolbarClickListener implements View.OnClickListener {
    public final MainFragment mainFragment;

    public MainToolbarClickListener(MainFragment fragment) {
        this.mainFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        FragmentHomeBinding viewBinding = mainFragment.get_binding();
        // get_binding returns null when the fragment has no view, and this check then throws, so
        // the listener must only fire while the view exists.
        Intrinsics.checkNotNull(viewBinding);
        // The ruler is checked before the stroke panel, so when both are enabled the ruler value
        // is applied first.
        if (viewBinding.ruler.isEnabled()) {
            mainFragment.applyRulerValue();
            mainFragment.updateMenuVisibility();
        }
        // The binding is fetched again rather than reused, and the same not-null rule applies.
        FragmentHomeBinding viewBinding3 = mainFragment.get_binding();
        Intrinsics.checkNotNull(viewBinding3);
        if (viewBinding3.strokeWidthContainer.isEnabled()) {
            mainFragment.setStrokeWidthMode(false);
        }
        // Binarize sets isBinarizeMode and uses pixelRadius. Gray clears it and uses blurRadius.
        // Both hand distortPhotoInBgIfNeeded a callback that sets toolMode to 0 and the state to
        // 2.
        if (id != R.id.but_binarize) {
            if (id != R.id.but_export) {
                switch (id) {
                    case R.id.but_gray:
                        EditorViewModel.isBinarizeMode = false;
                        // blurRadius goes through toEncRadius before use, the same conversion the
                        // binarize branch applies to pixelRadius.
                        mainFragment.distortPhotoInBgIfNeeded(mainFragment.toEncRadius(mainFragment.getMainActivity().blurRadius), new ResetModeAction(mainFragment));
                        break;
                    // When the state is 2, toolMode becomes 2. For any other value, including
                    // null, brushMode becomes 1.
                    case R.id.but_move:
                        IntValueViewModel intValueViewModel = mainFragment.vm;
                        if (intValueViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                        Integer state = intValueViewModel.state.getValue();
                        // Only state 2 changes toolMode. For example, state 3 or null sets
                        // brushMode to 1 and leaves toolMode as it was.
                        if (state == null || state.intValue() != 2) {
                            mainFragment.brushMode = 1;
                        } else {
                            mainFragment.toolMode = 2;
                        }
                        mainFragment.updateUiForState();
                        break;
                    case R.id.but_pick_a_photo:
                        mainFragment.navigateTo(R.id.destination_image_picker);
                        break;
                    // When the state is 2, toolMode becomes 1 and the menu is refreshed. When it
                    // is 3, brushMode becomes 0. Any other value, including null, launches
                    // ProcessButtonJob in the fragment's lifecycle scope.
                    case R.id.but_rubber:
                        IntValueViewModel intValueViewModel2 = mainFragment.vm;
                        if (intValueViewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                        Integer state2 = intValueViewModel2.state.getValue();
                        if (state2 == null || state2.intValue() != 2) {
                            if (state2 == null || state2.intValue() != 3) {
                                // launch returns without waiting for ProcessButtonJob, so
                                // updateUiForState below runs before the job completes.
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessButtonJob(mainFragment));
                            } else {
                                mainFragment.brushMode = 0;
                            }
                        } else {
                            mainFragment.toolMode = 1;
                            mainFragment.updateMenuVisibility();
                        }
                        // This refresh runs for all three rubber outcomes.
                        mainFragment.updateUiForState();
                        break;
                }
            } else {
                // Export only opens the dialog and changes no mode.
                mainFragment.showExportDialog();
            }
        } else {
            EditorViewModel.isBinarizeMode = true;
            // isBinarizeMode is already true when distortPhotoInBgIfNeeded is called, and the
            // radius comes from pixelRadius instead of blurRadius.
            mainFragment.distortPhotoInBgIfNeeded(mainFragment.toEncRadius(mainFragment.getMainActivity().pixelRadius), new ResetModeActionAlt(mainFragment));
        }
    }
}
