package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

/**
 * Running this shows MainActivity's something-wrong toast. It does not recreate the activity.
 */
public final class RecreateActivityTask implements Runnable {
    public final MainActivity activity;

    public RecreateActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSomethingWrongToast();
    }
}
