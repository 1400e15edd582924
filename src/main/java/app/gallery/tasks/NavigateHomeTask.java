package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.R;

/**
 * Posted task that targets R.id.destination_home with false on MainActivity.
 */
public final class NavigateHomeTask implements Runnable {
    public final MainActivity activity;

    public NavigateHomeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        o7.g_2.e(mainActivity, "this$0");
        androidx.activity.p_2.b(mainActivity).o(R.id.destination_home, false);
    }
}
