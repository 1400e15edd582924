/*
 * Runnable that captures a page number at construction and calls MainActivity.showPage with it
 * when run, as ShowPageTask does.
 */
package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class ShowPageLastTask implements Runnable {
    public final MainActivity activity;
    public final int page;

    public ShowPageLastTask(MainActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        activity.showPage(page);
    }
}
