package app.commands;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

/**
 * Sends one of two fixed radius values to the main fragment.
 */
public final class RangeCommand extends MainFragmentCommand{

  public final float minValue, maxValue;

  public RangeCommand(MainActivity mainActivity, float minValue, float maxValue){
    super(mainActivity);
    this.minValue = minValue;
    this.maxValue = maxValue;
  }


  @Override
  public final void applyMin(){
    MainFragment mainFragment = getFragment();
    // Does nothing unless the current image fragment is a MainFragment.
    if(mainFragment != null)
      mainFragment.onEncRadiusChanged(minValue);
  }

  @Override
  public final void applyMax(){
    MainFragment mainFragment = getFragment();
    if(mainFragment != null)
      mainFragment.onEncRadiusChanged(maxValue);
  }
}
