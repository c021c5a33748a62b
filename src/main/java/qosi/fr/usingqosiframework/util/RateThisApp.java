/*
 * Each call counts one launch in the preferences unless the user has already rated or chosen
 * Never. From the fifth counted launch, every call shows the dialog until a button resets or stops
 * the asking; closing it with back leaves the count as it is, so it is asked again at the next
 * launch.
 */
package qosi.fr.usingqosiframework.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import qosi.fr.usingqosiframework.R;

/**
 * Asks the user to rate the app in its store once it has been launched LAUNCHES_BEFORE_ASKING
 * times. Later starts the count again; rating or Never stops the asking for good.
 */
public final class RateThisApp {

    static final int LAUNCHES_BEFORE_ASKING = 5;
    private static final String KEY_LAUNCHES = "sprefs_rate_launches";
    private static final String KEY_NEVER = "sprefs_rate_never";

    private RateThisApp() {
    }

    public static void launchRating(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Stops before counting, so the count no longer grows.
        if (preferences.getBoolean(KEY_NEVER, false)) {
            return;
        }
        // Example: 4 stored becomes 5, which is not below 5, so the dialog shows.
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        preferences.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (launches < LAUNCHES_BEFORE_ASKING) {
            return;
        }
        new AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                // Set before leaving for the store, so the asking stops whether or not the user
                // then rates.
                preferences.edit().putBoolean(KEY_NEVER, true).apply();
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            })
            .setNeutralButton(R.string.rate_later,
                (dialog, which) -> preferences.edit().putInt(KEY_LAUNCHES, 0).apply())
            .setNegativeButton(R.string.rate_never,
                (dialog, which) -> preferences.edit().putBoolean(KEY_NEVER, true).apply())
            .show();
    }
}
