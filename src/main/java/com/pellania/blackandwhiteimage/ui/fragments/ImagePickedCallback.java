package com.pellania.blackandwhiteimage.ui.fragments;

import android.net.Uri;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.gallery.tasks.ViewUtils;

/**
 * Handles the picked image. A non-null URI is stored and opens the drawing screen; null means
 * nothing was picked and leads to the image list.
 */
public final class ImagePickedCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MainFragment fragment;

    @Override
    public final Unit invoke(Object obj) {
        Uri uri = (Uri) obj;
        if (uri != null) {
            ViewUtils.setCurrentImage(this.fragment.getMainActivity(), uri.toString());
            // Clearing firstLaunch here marks that an image has now been chosen.
            this.fragment.getMainActivity().homeEnabled = false;
            this.fragment.navigateTo(R.id.destination_drawing);
        } else {
            MainFragment mainFragment = this.fragment;
            int defaultIndex = MainFragment.DEFAULT_INDEX;
            mainFragment.navigateTo(R.id.destination_my_images);
        }
        return Unit.INSTANCE;
    }

    public ImagePickedCallback(MainFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
