/*
 * Static helpers that start the app's main screens and swap in the monitoring start fragment.
 * startSplashToHome chooses between the home activity and the tutorial using a stored flag. The
 * two test helpers pass a Bundle on as intent extras.
 */
package qosi.fr.usingqosiframework.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import qosi.fr.usingqosiframework.base.BaseNavigator;
import qosi.fr.usingqosiframework.monitoring.start.BurkinaMonitoringStartFragment;
import qosi.fr.usingqosiframework.test.result.TestResultActivity;
import qosi.fr.usingqosiframework.test.running.TestScenarioActivity;
import qosi.fr.usingqosiframework.tutorial.TutorialActivity;
import qosi.fr.usingqosiframework.util.FragmentUtil;

public class Navigator extends BaseNavigator {

  /**
   * The "sprefs_tutorial" flag in the default shared preferences decides the target; a missing
   * flag reads as false, so a fresh install goes to the tutorial.
   */
  public static void startSplashToHome(Context context) {
    boolean isTutorialAlreadyDone =
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .getBoolean("sprefs_tutorial", false);

    if (isTutorialAlreadyDone) {
      context.startActivity(new Intent(context, BottomHomeActivity.class));
    } else {
      context.startActivity(new Intent(context, TutorialActivity.class));
    }
  }

  public static void startTestProcess(AppCompatActivity activity,
                                      Bundle bundle) {
    Intent intent = new Intent(activity, TestScenarioActivity.class);
    // The bundle's entries become extras that TestScenarioActivity can read.
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  public static void startResultProcess(AppCompatActivity activity,
                                        Bundle bundle) {
    Intent intent = new Intent(activity, TestResultActivity.class);
    // A null bundle starts the result screen with no extras.
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    activity.startActivity(intent);
  }

  /**
   * Uses the same FragmentUtil call and class-name tag as the home tabs, so the start fragment
   * takes the current tab fragment's place.
   */
  public static void displayMonitoringStartFragment(FragmentActivity activity) {
    FragmentUtil.replaceNavFragment(
        activity.getSupportFragmentManager(),
        new BurkinaMonitoringStartFragment(),
        BurkinaMonitoringStartFragment.class.getCanonicalName()
    );
  }
}
