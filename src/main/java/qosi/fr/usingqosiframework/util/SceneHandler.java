/*
 * get asks Scene.getSceneForLayout for the scene of a layout on sceneRoot, which gives back the
 * same Scene for the same root and layout. isBaseScene relies on that identity.
 */
package qosi.fr.usingqosiframework.util;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.transitionseverywhere.Scene;

/**
 * Gives the scenes of one scene root, one per layout, and tells the callback each time one is
 * entered.
 */
public class SceneHandler {

  public interface SceneCallback {
    void onSceneEnter(@LayoutRes int sceneRes);
  }

  private final Activity activity;
  private final ViewGroup sceneRoot;
  @LayoutRes
  private final int baseLayout;
  /**
   * Null until registerCallback; enter actions read it when they run, so it can be registered
   * after the scenes are made.
   */
  private SceneCallback callback;

  public SceneHandler(Activity activity, ViewGroup sceneRoot, @LayoutRes int baseLayout) {
    this.activity = activity;
    this.sceneRoot = sceneRoot;
    this.baseLayout = baseLayout;
  }

  public void registerCallback(SceneCallback callback) {
    this.callback = callback;
  }

  public Scene getBase() {
    return get(baseLayout);
  }

  public Scene get(@LayoutRes final int layout) {
    Scene scene = Scene.getSceneForLayout(sceneRoot, layout, activity);
    // Replaced on each get with an equivalent action for the same layout.
    scene.setEnterAction(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onSceneEnter(layout);
        }
      }
    });
    return scene;
  }

  public boolean isBaseScene() {
    // Identity check: true only when the base layout's scene is the one currently entered.
    return Scene.getCurrentScene(sceneRoot) == getBase();
  }
}
