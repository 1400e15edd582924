package com.pellania.blackandwhiteimage.ui.fragments;

import android.content.Context;
import android.widget.Toast;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.gallery.tasks.ViewUtils;

/**
 * Same top toast as SavedToastAction: 48 is Gravity.TOP, 0 is LENGTH_SHORT, offset 56 dp.
 * Afterwards it resets to home instead of running a callback.
 */
public final class SavedToastAndCloseAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment fragment;

    @Override
    public final Unit invoke() {
        Context context = this.fragment.getMainActivity();
        String string = context.getString(R.string.saved);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(stringId)");
        Toast toast = Toast.makeText(context, string, 0);
        toast.setGravity(48, 0, ViewUtils.dpToPx(context, 56));
        toast.show();
        this.fragment.resetToHome();
        return Unit.INSTANCE;
    }

    public SavedToastAndCloseAction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
