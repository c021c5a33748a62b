package qosi.fr.usingqosiframework.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Drives the views of one scene of the activity. init gets the data that the previous scene's
 * getData gave.
 */
public abstract class ScenePresenter<T extends Activity> {

  protected final T activity;

  public ScenePresenter(T activity) {
    this.activity = activity;
  }

  public abstract void init(Bundle data);

  public abstract Bundle getData();

  /**
   * True when the scene handled back itself.
   */
  public boolean onBackPressed() {
    return false;
  }
}
