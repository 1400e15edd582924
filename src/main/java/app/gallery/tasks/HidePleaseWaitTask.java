/*
 * Runnable holding a MainActivity that calls hidePleaseWait on it when run, so the call can be
 * passed to anything that takes a Runnable.
 */
package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class HidePleaseWaitTask implements Runnable {
    public final MainActivity activity;

    public HidePleaseWaitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hidePleaseWait();
    }
}
