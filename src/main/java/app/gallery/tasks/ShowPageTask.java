/*
 * Runnable that defers MainActivity.showPage for a page fixed at construction; ShowPageAltTask and
 * ShowPageLastTask do the same.
 */
package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class ShowPageTask implements Runnable {
    public final MainActivity activity;
    public final int page;

    public ShowPageTask(MainActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        activity.showPage(page);
    }
}
