package app.gallery.tasks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OpenSettingsAction extends o7.h_2 implements n7.a_2 {
    public final PhotoPicker owner;

    public OpenSettingsAction(PhotoPicker owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object i() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app's own package. It is not a file
        // path.
        Uri uri = Uri.fromParts("package", owner.activity.getPackageName(), null);
        intent.setData(uri);
        owner.activity.startActivity(intent);
        return f7.g_2.a;
    }
}
