package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class ConversionDialog implements v3.c_2 {
    @Override
    public final void a() {
        int screenWidth = MainActivity.screenWidth;
    }
}
