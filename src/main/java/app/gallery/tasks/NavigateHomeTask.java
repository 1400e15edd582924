package app.gallery.tasks;

import androidx.navigation.Navigation;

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
        Navigation.findNavController(mainActivity, R.id.nav_host_fragment).popBackStack(R.id.destination_home, false);
    }
}
