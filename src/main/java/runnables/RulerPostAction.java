package runnables;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

/**
 * Posted when the intensity ruler opens: lays the ruler out again so the value queued with
 * setCurrentValue is scrolled to. id is the posting site's number.
 */
public final class RulerPostAction implements Runnable {
    public final int id;
    public final MainFragment fragment;

    public RulerPostAction(int id, MainFragment fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.get_binding() != null) fragment.getBinding().ruler.requestLayout();
    }
}
