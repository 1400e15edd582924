package app.gallery.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pellania.blackandwhiteimage.MainActivity;

public final class ConversionDialog implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(@NonNull InitializationStatus status) {
        int screenWidth = MainActivity.screenWidth;
    }
}
