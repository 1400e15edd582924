/*
 * Kotlin function of no arguments that opens the system app-details settings screen for the owner
 * activity's package and returns Unit.
 */
package app.gallery.tasks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenSettingsAction extends Lambda<Unit> implements Function0<Unit> {
    public final PermissionRequester owner;

    public OpenSettingsAction(PermissionRequester owner) {
        // An arity of 0 matches Function0.
        super(0);
        this.owner = owner;
    }

    @Override
    public final Unit invoke() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A Uri with the package scheme and the package name selects the app whose details are
        // shown.
        Uri uri = Uri.fromParts("package", owner.activity.getPackageName(), null);
        intent.setData(uri);
        owner.activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
