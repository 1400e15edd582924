package com.pellania.blackandwhiteimage.ui.fragments;

import android.net.Uri;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.gallery.tasks.ViewUtils;

/**
 * Handles the exported image. A non-null URI is stored and opens the result screen; null means
 * nothing was saved and leads to the image list.
 */
public final class ExportResultCallback extends Lambda<Unit> implements Function1<Uri, Unit> {
    public final MainFragment fragment;

    @Override
    public final Unit invoke(Uri uri) {
        if (uri != null) {
            ViewUtils.setCurrentImage(this.fragment.getMainActivity(), uri.toString());
            // Clearing homeEnabled makes the home screen go on to the result screen.
            this.fragment.getMainActivity().homeEnabled = false;
            this.fragment.navigateTo(R.id.destination_drawing);
        } else {
            this.fragment.navigateTo(R.id.destination_my_images);
        }
        return Unit.INSTANCE;
    }

    public ExportResultCallback(MainFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
