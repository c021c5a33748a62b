// Stand-in for Google Places' Place (play-services-places is not served): a picked address and its
// coordinates.
package com.google.android.gms.location.places

import com.google.android.gms.maps.model.LatLng

class Place(val address: CharSequence, val latLng: LatLng)
