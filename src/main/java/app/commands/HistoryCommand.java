/*
 * Base for undoable commands bound to a MainActivity; undo and redo do nothing unless a subclass
 * overrides them.
 */
package app.commands;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import app.ui.callbacks.BaseGalleryFragment;

public class HistoryCommand{

  public final MainActivity activity;

  public HistoryCommand(MainActivity mainActivity){
    activity = mainActivity;
  }

  public void redo(){}
  public void undo(){}

  /**
   * Returns null unless the activity's image fragment is a MainFragment, so callers must check the
   * result.
   */
  public final MainFragment getFragment(){
    BaseGalleryFragment fragment = activity.findImageFragment(true);
    return fragment instanceof MainFragment ? (MainFragment) fragment : null;
  }
}
