package qosi.fr.usingqosiframework.util;

import android.Manifest;

/**
 * The permission sets the app asks for.
 */
public final class PermissionUtil {

    /**
     * Asked for at start: the phone state and SMS that monitoring logs, and the device's location.
     */
    public static final String[] mArcepBurkinaFasoPermissions = {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_SMS
    };

    private PermissionUtil() {
    }
}
