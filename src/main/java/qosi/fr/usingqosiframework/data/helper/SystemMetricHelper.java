package qosi.fr.usingqosiframework.data.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import qosi.fr.usingqosiframework.base.QosiApp;

import qosiframework.SystemMetrics.QSSystemMetricsManager;
import qosiframework.TestModule.Model.Exceptions.QSGenericException;
import qosiframework.TestModule.Model.QSNetworkFamily;

/**
 * The device's network family and position, for callers that have no context of their own.
 */
public final class SystemMetricHelper {

  private SystemMetricHelper() {
  }

  public static QSNetworkFamily getNetWorkFamily() {
    try {
      return QSSystemMetricsManager.getInstance(QosiApp.getAppContext()).getQsNetworkData().getType();
    } catch (QSGenericException e) {
      return QSNetworkFamily.none;
    }
  }

  /**
   * The latitude of the newest last known location, 0 when there is none.
   */
  public static double getLatitude() {
    Location location = getLastKnownLocation();
    return location != null ? location.getLatitude() : 0.0;
  }

  public static double getLongitude() {
    Location location = getLastKnownLocation();
    return location != null ? location.getLongitude() : 0.0;
  }

  private static Location getLastKnownLocation() {
    LocationManager locationManager = (LocationManager) QosiApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    Location best = null;
    try {
      for (String provider : locationManager.getProviders(true)) {
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null && (best == null || location.getTime() > best.getTime())) {
          best = location;
        }
      }
    } catch (SecurityException e) {
      // Without the location permission there is no position.
    }
    return best;
  }
}
