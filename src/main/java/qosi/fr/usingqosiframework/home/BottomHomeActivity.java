/*
 * Hosts the home screen's bottom navigation bar and shows one tab fragment for whichever item is
 * selected. onCreate sets up the bar (rating prompt, icon size, label padding) and registers this
 * activity as the selection listener. It then selects a starting tab, and on a launch that is not
 * the first it may show the disclaimer and a toast about missing network or location. On API 23
 * and above it also requests READ_PHONE_STATE, but only when this app is the default dialer.
 * Permission results go either to the attached fragments or back into that same check.
 */
package qosi.fr.usingqosiframework.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindString;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.base.QosiApp;
import qosi.fr.usingqosiframework.data.helper.SystemMetricHelper;
import qosi.fr.usingqosiframework.dialog.DisclaimerDialog;
import qosi.fr.usingqosiframework.history.ABFHomeTabHistoryFragment;
import qosi.fr.usingqosiframework.monitoring.BurkinaMonitoringFragment;
import qosi.fr.usingqosiframework.monitoring.start.BurkinaMonitoringStartFragment;
import qosi.fr.usingqosiframework.report.ReportStartFragment;
import qosi.fr.usingqosiframework.repository.isappfirstlaunch.IsAppFirstLaunchRepository;
import qosi.fr.usingqosiframework.settings.SettingsFragment;
import qosi.fr.usingqosiframework.test.before.HomeTabTestFragment;
import qosi.fr.usingqosiframework.util.FragmentUtil;
import qosi.fr.usingqosiframework.util.RateThisApp;
import qosi.fr.usingqosiframework.util.SharedPreferencesUtil;
import qosi.fr.usingqosiframework.util.UiUtil;

public class BottomHomeActivity extends BaseBottomHomeActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

  /**
   * Code for the activity's own READ_PHONE_STATE request; onRequestPermissionsResult uses it to
   * tell this request apart from the one the monitoring start fragment makes.
   */
  public static final int REQUEST_CODE_READ_PHONE_STATE_PERMISSION = 1000;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run first: navigation is used right below and is not assigned in this class.
    super.onCreate(savedInstanceState);

    RateThisApp.launchRating(this);

    UiUtil.increaseIconSize(this, navigation, 30);

    // The bar's first child is cast to its menu view so each item view can be reached one by one;
    // the cast relies on the Material library's internal layout.
    BottomNavigationMenuView bottomNavigationMenuView =
        (BottomNavigationMenuView) navigation.getChildAt(0);

    for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
      BottomNavigationItemView bottomNavigationItemView =
          (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
      View largeLabel = bottomNavigationItemView.findViewById(R.id.largeLabel);

      // Padding is cleared only when the item has a large label that is a TextView; other items
      // are left as they are.
      if (largeLabel instanceof TextView) {
        largeLabel.setPadding(0, 0, 0, 0);
      }
    }
    // Registered before navigateTo, so the selection made just below goes through
    // onNavigationItemSelected and installs the first fragment.
    navigation.setOnNavigationItemSelectedListener(this);

    // First launch opens tab 2 (the monitoring fragment); later launches open tab 3 (the test
    // fragment) and may show the disclaimer and toast.
    if (IsAppFirstLaunchRepository.Companion.with(this).isAppFirstLaunch()) {
      this.navigateTo(R.id.navigation_2);
    } else {
      this.navigateTo(R.id.navigation_3);

      boolean conditionsInformedByUser =
          SharedPreferencesUtil.getValueFromPreferences(
              BottomHomeActivity.this, "sprefs_disclaimer", false);

      // The disclaimer appears only while the stored flag is unset (default false) and the
      // terms_and_policy resource equals the general_true string, so resources can switch it off.
      if (!conditionsInformedByUser && getResources().getString(R.string.general_true).contentEquals(termsAndPolicy)) {
        DisclaimerDialog disclaimer = new DisclaimerDialog();
        disclaimer.showDialog(
            BottomHomeActivity.this, DisclaimerDialog.class.getCanonicalName());
      }

      displayAlertToast();
    }

    // requestReadPhoneStatePermission needs API 23, so the whole check is skipped on older
    // systems.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestReadPhoneStatePermissionIfNeeded();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    // Any other request code is ignored.
    switch (requestCode) {
      // Results for the monitoring start screen's request are not handled here. They go to every
      // attached fragment so the fragment that asked can react.
      case BurkinaMonitoringStartFragment.REQUEST_CODE_READ_PHONE_STATE_PERMISSION_FROM_FRAGMENT: {
        // Forward the result to every attached fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
          fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        break;
      }
      case REQUEST_CODE_READ_PHONE_STATE_PERMISSION: {
        // A denial re-enters the check, so the user is asked again with the explanation dialog
        // first, unless they chose not to be asked again. An interrupted request asks nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
          requestReadPhoneStatePermissionIfNeeded();
        }
        break;
      }
    }
  }


  @BindString(R.string.code)
  String code;

  @BindString(R.string.terms_and_policy)
  String termsAndPolicy;

  @BindString(R.string.monitor_activation)
  String monitorActivationString;

  @BindString(R.string.cellular_activation)
  String cellularActivationString;

  @BindString(R.string.gps_activation)
  String gpsActivationString;

  /**
   * Starts from the monitor line and appends one line per missing capability. Example: on wifi
   * with no stored location the text is monitor + "\n" + cellular + "\n" + gps. On mobile with a
   * stored location nothing is appended and no toast appears.
   */
  protected void displayAlertToast() {
    boolean needDataActivation = false;
    String toastMessage = monitorActivationString;

    // Only wifi adds the cellular line; mobile and every other family add nothing.
    switch (SystemMetricHelper.getNetWorkFamily()) {
      case wifiFamily:
        needDataActivation = true;
        toastMessage += "\n" + cellularActivationString;
        break;
      case mobileFamily:
      default:
        break;
    }

    // A null last location counts as no position fix and adds the gps line.
    if (QosiApp.lastLocationString == null) {
      needDataActivation = true;
      toastMessage += "\n" + gpsActivationString;
    }

    // The monitor line is never shown alone: the toast appears only after at least one line was
    // appended.
    if (needDataActivation) {
      Toast toast = Toast.makeText(
          this,
          toastMessage,
          Toast.LENGTH_LONG
      );
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Each tab id builds a new fragment on every selection and installs it through FragmentUtil,
    // tagged with its canonical class name. Returning true marks the item as selected. An unknown
    // id returns false and leaves the selection unchanged.
    switch (item.getItemId()) {
      case R.id.navigation_1: {
        ABFHomeTabHistoryFragment fragment = new ABFHomeTabHistoryFragment();
        FragmentUtil.replaceNavFragment(
            getSupportFragmentManager(),
            fragment,
            ABFHomeTabHistoryFragment.class.getCanonicalName()
        );
        return true;
      }
      case R.id.navigation_2: {
        BurkinaMonitoringFragment fragment = new BurkinaMonitoringFragment();
        FragmentUtil.replaceNavFragment(
            getSupportFragmentManager(),
            fragment,
            BurkinaMonitoringFragment.class.getCanonicalName()
        );
        return true;
      }
      case R.id.navigation_3: {
        HomeTabTestFragment fragment = new HomeTabTestFragment();
        FragmentUtil.replaceNavFragment(
            getSupportFragmentManager(),
            fragment,
            HomeTabTestFragment.class.getCanonicalName()
        );
        return true;
      }
      case R.id.navigation_4: {
        ReportStartFragment reportFragment = new ReportStartFragment();
        FragmentUtil.replaceNavFragment(
            getSupportFragmentManager(),
            reportFragment,
            ReportStartFragment.class.getCanonicalName()
        );
        return true;
      }
      case R.id.navigation_5: {
        SettingsFragment fragment = new SettingsFragment();
        FragmentUtil.replaceNavFragment(
            getSupportFragmentManager(),
            fragment,
            SettingsFragment.class.getCanonicalName()
        );
        return true;
      }
    }

    return false;
  }

  /**
   * Selects a tab from code; because this activity is the listener, it also replaces the fragment
   * shown.
   */
  public void navigateTo(@IdRes int resId) {
    navigation.setSelectedItemId(resId);
  }

  /**
   * True when tab 2, the one filled with BurkinaMonitoringFragment, is the selected item.
   */
  public boolean isMonitoringTabSelected() {
    int id = navigation.getSelectedItemId();
    return id == R.id.navigation_2;
  }

  /**
   * Asks only when the TelecomManager exists, this package is the default dialer, and the
   * permission is not yet granted. When the system says a rationale should be shown, the
   * explanation dialog comes first; otherwise the request is sent directly.
   */
  private void requestReadPhoneStatePermissionIfNeeded() {
    TelecomManager telecomManager = (TelecomManager)getSystemService(TELECOM_SERVICE);
    if (telecomManager != null && getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
          PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.READ_PHONE_STATE)) {
          showReadPhoneStatePermissionExplanation();
        } else {
          requestReadPhoneStatePermission();
        }
      }
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void requestReadPhoneStatePermission() {
    requestPermissions(new String[]{
        Manifest.permission.READ_PHONE_STATE},
        REQUEST_CODE_READ_PHONE_STATE_PERMISSION);
  }

  /**
   * The dialog cannot be cancelled, so its OK button, which sends the request, is the only way
   * out.
   */
  private void showReadPhoneStatePermissionExplanation() {
    new AlertDialog.Builder(this)
        .setTitle(R.string.permission_read_phone_state_explanation_title)
        .setMessage(R.string.permission_read_phone_state_explanation_message)
        .setPositiveButton(R.string.general_ok,
            (dialog, which) -> requestReadPhoneStatePermission())
        .setCancelable(false)
        .create()
        .show();
  }
}
