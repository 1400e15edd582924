/*
 * Abstract producer of a Path from left, right, top and bottom bounds, together with a policy and
 * an extras map; neither constructor holds any state.
 */
package app.util;

import android.graphics.Path;

import java.util.Map;

import app.crypto.ShapePolicy;

public abstract class ShapeBuilder{
  public ShapeBuilder(){}

  public ShapeBuilder(int unused){}

  public abstract Path buildPath(float left, float right, float top, float bottom);
  public abstract ShapePolicy getPolicy();
  public abstract Map getExtras();
}
