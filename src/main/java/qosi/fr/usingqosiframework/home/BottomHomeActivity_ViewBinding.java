package qosi.fr.usingqosiframework.home;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import qosi.fr.usingqosiframework.R;

/**
 * Sets the activity's string fields from the resources of the source view's context. There are no
 * views or listeners to clear, so unbind has nothing to undo.
 */
public class BottomHomeActivity_ViewBinding implements Unbinder {

  public BottomHomeActivity_ViewBinding(BottomHomeActivity target, View source) {
    Resources res = source.getContext().getResources();
    target.code = res.getString(R.string.code);
    target.termsAndPolicy = res.getString(R.string.terms_and_policy);
    target.monitorActivationString = res.getString(R.string.monitor_activation);
    target.cellularActivationString = res.getString(R.string.cellular_activation);
    target.gpsActivationString = res.getString(R.string.gps_activation);
  }

  @Override
  public void unbind() {
  }
}
