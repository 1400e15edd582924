/*
 * Lets the user pick one image from the camera, the gallery, Google Photos or a document picker,
 * and hands the resulting URI list to ProcessImageUrisCoroutine on the view model's scope.
 * onAttach registers the two result launchers and obtains the view model. onCreateView builds the
 * binding, and onViewCreated wires one shared PickerClickListener to the buttons and observes the
 * view model's step state and progress. launchImageSource checks a storage or media permission
 * first; if it is missing, the button id waits in pendingActionId until onPermissionGranted
 * replays it. A camera capture goes to a path held in the static ProjectFiles.cameraPhotoPath,
 * which is kept across saved instance state.
 */
package com.pellania.blackandwhiteimage.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelKt;
import androidx.viewbinding.ViewBindings;
import androidx.lifecycle.ViewModelProvider;

import app.gallery.tasks.ProjectFiles;
import app.gallery.tasks.ViewUtils;

import app.ui.callbacks.BaseGalleryFragment;
import app.ui.callbacks.ImagePickerProgressCallback;
import app.ui.callbacks.ImagePickerObserver;
import app.ui.callbacks.ImagePickerResultCallback;
import app.ui.callbacks.ImagePickerStateAction;
import app.ui.callbacks.ImagePickerProgressObserver;
import app.ui.callbacks.ImagePickerViewModel;
import app.ui.callbacks.ProcessImageUrisCoroutineKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import listeners.PhotoPickCallback;
import listeners.PickerClickListener;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;

import databinding.ImagePickerBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class ImagePickerFragment extends BaseGalleryFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only usable while the fragment's
     * view exists.
     */
    public ImagePickerBinding binding;
    /**
     * Both launchers are registered in onAttach, which is early enough for
     * registerForActivityResult; launching one before onAttach would hit a null field.
     */
    public ActivityResultLauncher<String> getImageUriLauncher;
    public ActivityResultLauncher<Uri> takePhotoLauncher;
    /**
     * Obtained in onAttach, so the observers in onViewCreated and the result handlers can rely on
     * it.
     */
    public ImagePickerViewModel vm;
    /**
     * Holds the id of a button whose action waits for a permission grant; PENDING_NONE means
     * nothing is waiting.
     */
    public int pendingActionId = PENDING_NONE;

    /**
     * Zero is also the request code passed to requestPermissionIfNeeded, and it matches no button
     * id in launchImageSource's switch.
     */
    public static final int PENDING_NONE = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_image_picker, container, false);
        // id always holds the last id looked up, so a failed lookup leaves it on the missing
        // view's id.
        int id = R.id.but_from_camera;
        Button buttonFromCamera = ViewBindings.findChildViewById(root, id);
        if (buttonFromCamera != null) {
            id = R.id.but_from_gallery;
            Button buttonFromGallery = ViewBindings.findChildViewById(root, id);
            if (buttonFromGallery != null) {
                id = R.id.but_from_google_photos;
                Button buttonFromGooglePhotos = ViewBindings.findChildViewById(root, id);
                if (buttonFromGooglePhotos != null) {
                    id = R.id.but_from_others;
                    Button buttonFromOthers = ViewBindings.findChildViewById(root, id);
                    if (buttonFromOthers != null) {
                        id = R.id.buttons_container;
                        LinearLayout buttonsContainer = ViewBindings.findChildViewById(root, id);
                        if (buttonsContainer != null) {
                            ConstraintLayout constraintLayout = (ConstraintLayout) root;
                            binding = new ImagePickerBinding(constraintLayout, buttonFromCamera,
                                    buttonFromGallery, buttonFromGooglePhotos, buttonFromOthers, buttonsContainer);
                            return constraintLayout;
                        }
                    }
                }
            }
        }
        // If, for example, but_from_gallery is absent, id still holds R.id.but_from_gallery, and
        // the exception names that resource.
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this, any handler that touches binding would throw, so view work must stay within
        // the view's lifetime.
        binding = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The camera path lives in a static field, so it is written here to be read back in
        // onViewCreated after the fragment is recreated.
        outState.putString("cameraPhotoPath", ProjectFiles.cameraPhotoPath);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // One listener instance serves every button and tells them apart by view id.
        PickerClickListener onClickListener = new PickerClickListener(this);
        binding.butFromGallery.setOnClickListener(onClickListener);
        binding.butFromCamera.setOnClickListener(onClickListener);
        binding.butFromOthers.setOnClickListener(onClickListener);
        PackageManager pm = getMainActivity().getPackageManager();
        boolean isAppInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception is the signal used here.
            pm.getPackageInfo("com.google.android.apps.photos", 0);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        if (isAppInstalled) {
            // The icon is 80% of dp54, truncated to whole pixels; if dp54 resolved to 162 px, 162
            // × 0.8 = 129.6 gives 129.
            int size = (int) (getResources().getDimensionPixelSize(R.dimen.dp54) * 0.8f);
            Drawable drawable = getMainActivity().getPhotosAppIcon(size, size);
            binding.butFromGooglePhotos.setOnClickListener(onClickListener);
            binding.butFromGooglePhotos.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            // Without the app, the button is hidden and never gets a listener.
            ViewUtils.hide(binding.butFromGooglePhotos);
        }
        Button button = binding.butFromOthers;
        // ACTION_OPEN_DOCUMENT, which this button opens, needs API 19 (KITKAT), so older devices
        // hide the button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewUtils.hide(button);
        } else {
            ViewUtils.show(button);
        }
        // Tied to the view lifecycle owner, so the observers stop when the view is destroyed,
        // before binding is cleared.
        vm.stepState.observe(getViewLifecycleOwner(), new ImagePickerObserver(new ImagePickerStateAction(this)));
        vm.progress.observe(getViewLifecycleOwner(), new ImagePickerProgressObserver(new ImagePickerProgressCallback(this)));
        if (savedInstanceState != null) {
            ProjectFiles.cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }
    }

    @Override
    public final void onBackPressed() {
        // The wait indicator is hidden first so it does not stay on screen after the fragment
        // leaves.
        getMainActivity().hidePleaseWait();
        super.onBackPressed();
    }
    
    @Override
    public final void onPermissionDenied(int requestCode) {
        final String permission;
        // From API 33 (TIRAMISU), image reads use READ_MEDIA_IMAGES in place of
        // READ_EXTERNAL_STORAGE, so the same check as launchImageSource's non-camera branch
        // applies.
        permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

        // The dialog shows only when the system says a rationale is due; otherwise the denial ends
        // silently and nothing is retried.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getMainActivity(), permission)) {
            ViewUtils.showConfirmDialog(
                    getMainActivity(),
                    R.string.permission_denied,
                    R.string.image_permission_rationale,
                    R.string.retry,
                    R.string.cancel,
                    () -> {
                        // Retry asks again under the same request code and permission.
                        getMainActivity().requestPermissionIfNeeded(requestCode, permission);
                        return Unit.INSTANCE;
                    },
                    null
            );
        }
    }

    public final Uri createPhotoUri(String photoPath) {
        Uri uri;
        File file = new File(photoPath);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(getMainActivity(), "com.pellania.blackandwhiteimage.provider", file);
        }
        return uri;
    }

    /**
     * Opens the system picker for one openable image under request code 40, which onActivityResult
     * handles; below KITKAT it does nothing at all.
     */
    public final void openDocumentPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            try {
                startActivityForResult(intent, 40);
            } catch (Exception ex) {
                ex.printStackTrace();
                getMainActivity().showSomethingWrongToast();
            }
        }
    }

    public final void addPickedImage(Uri uri) {
        // ProcessImageUrisCoroutine takes a list, so the single URI is wrapped in a one-element
        // list.
        ArrayList<Uri> properUris = new ArrayList<>(1);
        properUris.add(uri);
        ImagePickerViewModel imagePickerViewModel = vm;
        // Runs on the view model's scope, so processing outlives the fragment's view but ends when
        // the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(imagePickerViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ProcessImageUrisCoroutineKt.ProcessImageUrisCoroutine(imagePickerViewModel, properUris, continuation));
    }

    public final void launchImageSource(int buttonId) {
        final String permission;

        // For the camera, the storage permission before API 33 is WRITE_EXTERNAL_STORAGE; other
        // sources need read access.
        if (buttonId == R.id.but_from_camera) {
            permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                    : Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_EXTERNAL_STORAGE
                    : Manifest.permission.READ_MEDIA_IMAGES;
        }

        /*
          If permission is not granted, store button id so the action can be run again later.
          If granted start intent.
         */
        if (getMainActivity().requestPermissionIfNeeded(PENDING_NONE, permission)) {
            // Unknown ids, including PENDING_NONE, match no case, so no source opens.
            switch (buttonId) {
                case R.id.but_from_camera:
                    Intent creator = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Photos go into a "camera" folder under internal storage, which is emptied
                    // before each capture so no earlier capture file stays there.
                    File cameraFolder = new File(getMainActivity().getFilesDir(), "camera");
                    cameraFolder.mkdirs();
                    ProjectFiles.clearDir(cameraFolder);

                    Calendar now = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, hence the + 1; HOUR is the 12-hour clock with
                    // no AM/PM marker, and no field is zero-padded, so minute 7 appears as "7".
                    String imageFileName =
                            "BlackAndWhiteImage("
                                    + now.get(Calendar.DAY_OF_MONTH)
                                    + "-"
                                    + (now.get(Calendar.MONTH) + 1)
                                    + "-"
                                    + now.get(Calendar.YEAR)
                                    + "-"
                                    + now.get(Calendar.HOUR)
                                    + "-"
                                    + now.get(Calendar.MINUTE)
                                    + "-"
                                    + now.get(Calendar.SECOND)
                                    + ").jpg";
                    File photo = new File(cameraFolder, imageFileName);
                    // Stored before launching so the result handlers can find the file after the
                    // camera app returns, even across recreation.
                    ProjectFiles.cameraPhotoPath = photo.getPath();
                    Uri photoUri = createPhotoUri(ProjectFiles.cameraPhotoPath);
                    // EXTRA_OUTPUT only matters for the fallback intent; TakePicture gets the URI
                    // as its launch input.
                    creator.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    try {
                        // If the TakePicture launcher throws, the plain capture intent goes out
                        // under request code 20, which onActivityResult accepts even without data.
                        takePhotoLauncher.launch(photoUri);
                    } catch (Exception ignored) {
                        startActivityForResult(creator, 20);
                    }
                    break;
                case R.id.but_from_gallery:
                    try {
                        getImageUriLauncher.launch("image/*");
                    } catch (Exception ignored) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            openDocumentPicker();
                        } else {
                            getMainActivity().showSomethingWrongToast();
                        }
                    }
                    break;
                case R.id.but_from_google_photos:
                    // ACTION_PICK limited to the Photos package, with results arriving under
                    // request code 30.
                    Intent google = new Intent().setAction(Intent.ACTION_PICK);
                    google.setType("image/*").setPackage("com.google.android.apps.photos");
                    // EXTRA_ALLOW_MULTIPLE exists from API 18 (JELLY_BEAN_MR2), so it is only set
                    // there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        google.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    }

                    try {
                        startActivityForResult(google, 30);
                    } catch (Exception ignored) {

                        try {
                            // If the package-limited intent cannot start, the same intent is
                            // retried with an explicit activity in that package.
                            google.setComponent(
                                    new ComponentName(
                                            "com.google.android.apps.photos",
                                            "com.google.android.apps.photos.picker.external.ExternalPickerActivity"));
                            startActivityForResult(google, 30);
                        } catch (Exception ex) {

                            ex.printStackTrace();
                            getMainActivity().showSomethingWrongToast();
                        }
                    }
                    break;
                case R.id.but_from_others:
                    // Same picker as the gallery fallback, opened directly.
                    openDocumentPicker();
                    break;
            }
        } else {
            // The button is remembered so onPermissionGranted can replay it.
            pendingActionId = buttonId;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with null data is dropped, but for a taken camera fallback (20), which writes to
        // cameraPhotoPath. Otherwise the URIs are pulled out according to the request code.
        if (data != null || requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // The request and result codes are passed along so getPickedUris can choose how to
            // read the result for each source.
            final ArrayList<Uri> actualUris = ProjectFiles.getPickedUris(requestCode, resultCode, data);
            ImagePickerViewModel imagePickerViewModel = vm;
            BuildersKt.launch(
                    ViewModelKt.getViewModelScope(imagePickerViewModel),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> ProcessImageUrisCoroutineKt.ProcessImageUrisCoroutine(imagePickerViewModel, actualUris, continuation));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Registration happens here because registerForActivityResult must run before the fragment
        // is created; doing it later throws.
        final ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
        getImageUriLauncher =
                registerForActivityResult(contract, new ImagePickerResultCallback(this));
        final ActivityResultContracts.TakePicture imageResultContract =
                new ActivityResultContracts.TakePicture();
        takePhotoLauncher = registerForActivityResult(imageResultContract, new PhotoPickCallback(this));
        // Scoped to this fragment, so the same view model and its running coroutines survive
        // configuration changes.
        vm = new ViewModelProvider(this).get(ImagePickerViewModel.class);
    }

    @Override
    public final void onPermissionGranted(int requestCode) {
        // Replays the remembered button once. PENDING_NONE (0) matches no case, so nothing is
        // launched when nothing is pending.
        int pending = pendingActionId;
        // Cleared before the replay, so if the permission is still missing, launchImageSource
        // stores the id again.
        pendingActionId = PENDING_NONE;
        launchImageSource(pending);
    }
}
