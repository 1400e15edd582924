package runnables;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

/**
 * Posted when the intensity ruler opens: lays the ruler out again so the value queued with
 * setCurrentValue is scrolled to.
 */
public final class RulerPostAction implements Runnable {
    public final MainFragment fragment;

    public RulerPostAction(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.get_binding() != null) fragment.getBinding().ruler.requestLayout();
    }
}
