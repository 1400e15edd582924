/*
 * Runnable form of the home navigation, which holds the activity until it is run.
 */
package app.gallery.tasks;

import androidx.navigation.Navigation;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.R;

/**
 * Pops MainActivity's back stack to R.id.destination_home, keeping the home destination.
 */
public final class NavigateHomeTask implements Runnable {
    public final MainActivity activity;

    public NavigateHomeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // popBackStack returns false, which is ignored here, when the home destination is not on
        // the back stack, and navigation then stays as it is.
        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack(R.id.destination_home, false);
    }
}
