/*
 * Runnable that stores a MainActivity and a page number and passes the page to showPage when run,
 * the same behavior as ShowPageTask.
 */
package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class ShowPageAltTask implements Runnable {
    public final MainActivity activity;
    public final int page;

    public ShowPageAltTask(MainActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        activity.showPage(page);
    }
}
