// Stand-in for Google Maps' LatLng (play-services-maps is not served): a latitude and a longitude.
package com.google.android.gms.maps.model

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
