/*
 * Shows the last exported image. onViewCreated reads the stored image URI, resolves it to a
 * MediaFile through mediaFileOf and previews it, then gives the preview, share and continue
 * buttons one shared DrawingClickListener. Back presses are replayed as a click on continue, so
 * both exits run the same handler.
 */
package com.pellania.blackandwhiteimage.ui.fragments;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.R;

import app.gallery.tasks.MediaFile;
import app.gallery.tasks.ViewUtils;
import app.ui.callbacks.BaseGalleryFragment;
import app.ui.callbacks.DrawingClickListener;

/**
 * The result screen after an export: the saved image, share, and continue back to the editor.
 */
public final class DrawingFragment extends BaseGalleryFragment {
    /**
     * Stays null when no image URI is stored or the query finds no row, and the preview is then
     * left empty.
     */
    public MediaFile savedFile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        String saved = ViewUtils.getCurrentImage(requireContext());
        if (saved != null) savedFile = mediaFileOf(Uri.parse(saved));
        if (savedFile != null) ((ImageView) view.findViewById(R.id.image_preview)).setImageURI(savedFile.resolveUri(requireContext()));
        DrawingClickListener listener = new DrawingClickListener(this);
        view.findViewById(R.id.image_preview).setOnClickListener(listener);
        view.findViewById(R.id.but_share).setOnClickListener(listener);
        view.findViewById(R.id.but_continue).setOnClickListener(listener);
    }

    /** Back ends the result screen as Continue does. */
    @Override
    public void onBackPressed() {
        // performClick runs the listener set on this button in onViewCreated.
        requireView().findViewById(R.id.but_continue).performClick();
    }

    /** The exported image's MediaStore row as a MediaFile, or the file itself for a file uri. */
    public MediaFile mediaFileOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // A file URI has no MediaStore row, so the size text is empty and the id is -1.
            return new MediaFile(uri.getLastPathSegment(), "", uri.getPath(), -1);
        }
        // The indices read below depend on this order: 0 is DATA, 1 DISPLAY_NAME and 2 SIZE.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        try (Cursor cursor = requireContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            // The id is the numeric last segment of the URI, e.g. 42 for a content URI ending in
            // /42.
            return new MediaFile(cursor.getString(1), Formatter.formatShortFileSize(requireContext(), cursor.getLong(2)), cursor.getString(0), ContentUris.parseId(uri));
        }
    }
}
