package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

/** Posted to the main thread: shows a percentage in the wait overlay. */
public final class ProgressUpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final int progress;

    public ProgressUpdateRunnable(MainActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.updateProgress(progress);
    }
}
