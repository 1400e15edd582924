package app.commands;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

/**
 * A ruler change: redo sends the new radius value to the main fragment, undo
 * the old one.
 */
public final class RangeCommand extends HistoryCommand{

  public final float newValue, oldValue;

  public RangeCommand(MainActivity mainActivity, float newValue, float oldValue){
    super(mainActivity);
    this.newValue = newValue;
    this.oldValue = oldValue;
  }


  @Override
  public final void redo(){
    MainFragment mainFragment = getFragment();
    // Does nothing unless the current image fragment is a MainFragment.
    if(mainFragment != null)
      mainFragment.onEncRadiusChanged(newValue);
  }

  @Override
  public final void undo(){
    MainFragment mainFragment = getFragment();
    if(mainFragment != null)
      mainFragment.onEncRadiusChanged(oldValue);
  }
}
