// Stand-in for Google's place picker (play-services-places is not served). The picker screen is
// whatever activity answers ACTION_PICK_PLACE; it hands the place back in its result Intent's
// extras, which getPlace reads.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLng

object PlacePicker {
    const val ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE"
    const val EXTRA_ADDRESS = "place_address"
    const val EXTRA_LATITUDE = "place_latitude"
    const val EXTRA_LONGITUDE = "place_longitude"

    /** Null when the result holds no place. */
    @JvmStatic
    fun getPlace(intent: Intent?, context: Context): Place? {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE) || !intent.hasExtra(EXTRA_LONGITUDE)) return null
        val latLng = LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0))
        return Place(intent.getStringExtra(EXTRA_ADDRESS) ?: "${latLng.latitude},${latLng.longitude}", latLng)
    }

    class IntentBuilder {
        /** Throws as Play services would when no installed picker answers the Intent. */
        @Throws(GooglePlayServicesRepairableException::class, GooglePlayServicesNotAvailableException::class)
        fun build(activity: Activity): Intent {
            val intent = Intent(ACTION_PICK_PLACE)
            if (intent.resolveActivity(activity.packageManager) == null) {
                throw GooglePlayServicesNotAvailableException(1)
            }
            return intent
        }
    }
}
