package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

/**
 * Holds MainActivity for use as a d4.b_2.c_2.
 */
public final class ActivityCallback implements d4.b_2.c_2 {
    public final MainActivity activity;
    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
