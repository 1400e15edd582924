package com.pellania.blackandwhiteimage.ui.fragments;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.gallery.tasks.ViewUtils;

/**
 * Same top toast as SavedToastAction, 56 dp below the top edge.
 * Afterwards it resets to home instead of running a callback.
 */
public final class SavedToastAndCloseAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment fragment;

    @Override
    public final Unit invoke() {
        Context context = this.fragment.getMainActivity();
        Toast toast = Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
        toast.show();
        this.fragment.resetToHome();
        return Unit.INSTANCE;
    }

    public SavedToastAndCloseAction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
