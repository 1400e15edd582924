/*
 * Runnable wrapping MainActivity.showSomethingWrongToast, so the toast can be requested from
 * anything that accepts a Runnable.
 */
package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class ShowErrorToastTask implements Runnable {
    public final MainActivity activity;

    public ShowErrorToastTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSomethingWrongToast();
    }
}
