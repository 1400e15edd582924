/*
 * Shows a short "saved" toast 56 dp below the top edge for MainFragment's activity, then runs the
 * onSaved callback it was given.
 */
package com.pellania.blackandwhiteimage.ui.fragments;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.gallery.tasks.ViewUtils;

public final class SavedToastAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment fragment;
    public final Function0<Unit> onSaved;

    @Override
    public final Unit invoke() {
        Context context = this.fragment.getMainActivity();
        final Toast toast = Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT);
        // The toast sits 56 dp below the top edge.
        toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
        toast.show();
        // Runs right after show() returns, while the toast is still on screen, not after it
        // disappears.
        this.onSaved.invoke();
        return Unit.INSTANCE;
    }

    public SavedToastAction(MainFragment fragment, Function0<Unit> onSaved) {
        super(0);
        this.fragment = fragment;
        this.onSaved = onSaved;
    }
}
